/*
 * Fetches and shows the selected vehicle's history. onCreate checks connectivity, shows a progress
 * dialog and starts a RestService request built from the logged-in user's Url and Key and the
 * selected vehicle's number. onTaskComplete hides the dialog, parses the "vehicles" array with
 * Gson, stores the list in FleetManApp and adds the map fragment. An action bar item then switches
 * between the map and list fragments. Any connection or parse failure shows a toast and closes the
 * screen.
 */
package com.velbevo.etisalat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velbevo.etisalat.utils.Login;
import com.velbevo.etisalat.utils.RestService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends SherlockFragmentActivity implements
		RestService.AsyncTaskCompleteListener<JSONObject> {

	private com.actionbarsherlock.view.Menu menu;
	
	FragmentManager fm;
	FragmentTransaction transaction;
	Gson gson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		gson = new Gson();
		fm = getSupportFragmentManager();
		
		// Relies on a vehicle having been selected beforehand; otherwise the default empty
		// Vehicle's ID is shown.
		setTitle("Vehicle ID: " + FleetManApp.getSelVehicle().VehicleID);
		Login logUser = FleetManApp.getUserLogin();
		// finish() only schedules the close, so the toast still appears and no request is sent.
		if(!FleetManApp.isOnline()){
			finish();
			Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
		}else{
			showProgressDialog(1);
			// For example, with Url ending in Serv.svc/, VehicleUno 7 and Key k, the request goes
			// to Serv.svc/VehicleHistory/7?key=k&history=1.
			new RestService(this, logUser.Url+"VehicleHistory/"+FleetManApp.getSelVehicle().VehicleUno+"?key="+logUser.Key+"&history=1", 0, 0).execute((JSONObject)null);
		}
	}

	@Override
	public void onTaskComplete(JSONObject jobj) {
		showProgressDialog(0);
		// A null result is treated as a failed request.
		if(jobj == null){
			Toast.makeText(getApplicationContext(), "Error in Connection", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			Type collectionType = new TypeToken<List<VehicleHistory>>(){}.getType();
			List<VehicleHistory> vehicleHistory = new ArrayList<VehicleHistory>();
			try {
				vehicleHistory = gson.fromJson(jobj.getJSONArray("vehicles").toString(), collectionType);
				// The app-wide history is replaced before the fragment is added, so the new
				// fragment finds it already set.
				FleetManApp.setVehicleHistory(vehicleHistory);
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.add(R.id.container, MapHistoryFragment.newInstance()).commit();
			} catch (JsonSyntaxException | JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Error in Connection", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu mMenu) {
		getSupportMenuInflater().inflate(R.menu.activity_history, mMenu);
		menu = mMenu;
		return true;
	}

	/**
	 * The switch is keyed on the item's current title. "Map It" brings in the map and relabels the
	 * item "Reports"; any other title brings in the list and relabels it "Map It". Changing either
	 * title text breaks the switch.
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
		                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		
		if(item.getTitle().toString().contentEquals("Map It")){
			transaction.replace(R.id.container, MapHistoryFragment.newInstance()).commit();
			item.setTitle("Reports");
		}else{
			transaction.replace(R.id.container, LocationHistoryFragment.newInstance()).commit();
			item.setTitle("Map It");
		}
		return true;
	}
	
	/**
	 * This dialog is separate from FleetManApp's shared one, and unlike that one, closing it here
	 * keeps the reference.
	 */
	private ProgressDialog dialog;
	private void showProgressDialog(int status){
		switch(status){
			case 1:
				dialog = ProgressDialog.show(this, "", "Please wait..", false, true);
				dialog.setCanceledOnTouchOutside(false);
				break;
			case 0:
				if( dialog != null && dialog.isShowing() )
					dialog.cancel();
				break;
		}
	}
}
