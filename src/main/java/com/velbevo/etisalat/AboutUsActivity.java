/*
 * Shows a company contact screen. On creation it loads the layout, puts a marker on the embedded
 * map and animates the camera to it, fills the address label with fixed text, and wires a button
 * that places a phone call. The map steps run only when the map fragment yields a map, so the
 * address and the call button still work without one.
 */
package com.velbevo.etisalat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class AboutUsActivity extends SherlockFragmentActivity {
	
	GoogleMap mMap;
	/**
	 * A fixed coordinate used as both the marker position and the camera target.
	 */
	LatLng dt = new LatLng(25.263802, 55.311876);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		
		mMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		// getMap() can return null, for example when map services are unavailable, and
		// markCompanyinMap dereferences mMap.
		if (mMap != null) {
			markCompanyinMap();
		}
		
		//Address
		TextView add = (TextView) findViewById(R.id.address);
		add.setText("Suite - 1, Sample Building\nSample Street \nSample District \nP.O Box 0000 \nPhone: + 1 - 555 0100\nEmail:info@company.example");
		
		//Call Button
		Button b = (Button) findViewById(R.id.callDT);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials straight away instead of opening the dialer, so the app needs
				// the call-phone permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:+15550100"));
				startActivity(intent); 
				
			}
		});
		
	
	}
	
	private void markCompanyinMap() {
		// The camera zooms to level 17 centred on dt, and the marker is placed before the
		// animation starts.
		CameraPosition camPos = new CameraPosition.Builder()
		.zoom(17)
		.target(dt)
		.build();
		mMap.addMarker(new MarkerOptions().position(dt).title("Example Company"));
		mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
		
	}

	
}
