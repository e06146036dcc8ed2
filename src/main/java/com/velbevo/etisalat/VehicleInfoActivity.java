/*
 * Shows the vehicle currently selected in FleetManApp: a status image loaded from the remote image
 * folder, the vehicle ID, and a multi-line details text set in a bold Roboto font.
 */
package com.velbevo.etisalat;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.velbevo.etisalat.utils.Vehicle;
import com.squareup.picasso.Picasso;

public class VehicleInfoActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_vehicleinfo);
		Vehicle selVehicle = FleetManApp.getSelVehicle();
		
		// The image URL is the base image URL, then the vehicle's FolderName, "/", and the status
		// file name. The local status drawable is shown while loading and when loading fails.
		Picasso.with(this)
	     .load(FleetManApp.fleetman_image_url + selVehicle.FolderName	+ "/" + selVehicle.getRemoteImageByStatus())
	     .placeholder(selVehicle.getImageByStatus())
	     .error(selVehicle.getImageByStatus())              
	     .into((ImageView)findViewById(R.id.ivInfo));
		
		((TextView)findViewById(R.id.vIdInfo)).setText(selVehicle.VehicleID);
		String vInfo = "Location: " + selVehicle.LocationEN
				+ "\nDriver: " + selVehicle.DriverName + "\nDriver Mobile: " + selVehicle.DriverMobile
				+ "\nLast Status: " + selVehicle.StatusDuration
				+ "\nLoc Date : "
				+ selVehicle.LocDate
				+ "\nLatitude: " + selVehicle.Lat
				+ "\nLongitude: " + selVehicle.Lon
				+ "\nSpeed: " + selVehicle.Speed
				+ " km/hr"
				+ "\nIgnition: " + selVehicle.getIgnition()
				+ "\nVehicleType: " + selVehicle.VehicleType
				+ "\nVehicleModal: "+ selVehicle.VehicleModal;
		
		
		((TextView)findViewById(R.id.vDetailsInfo)).setText(vInfo);
		
		setFont("fonts/Roboto-Bold.ttf",R.id.vDetailsInfo);
		
	}
	
	/**
	 * Loads the typeface from the assets folder on each call and sets it on the TextView with the
	 * given id.
	 */
	void setFont(String path,int res){
		TextView name = (TextView) findViewById(res);
		Typeface font = Typeface.createFromAsset(getAssets(), path);
		name.setTypeface(font); 
	}

}
