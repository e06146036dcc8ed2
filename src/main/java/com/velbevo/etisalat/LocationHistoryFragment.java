/*
 * Lists vehicle history records in a ListView and shows one record's details in a dialog when a
 * row is tapped. onCreateView inflates the layout and keeps the list; onActivityCreated, which
 * Android calls afterwards, then attaches the adapter and the click listener, so the list field
 * must already be set by then.
 */
package com.velbevo.etisalat;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velbevo.etisalat.utils.VehicleHistoryAdapter;

public class LocationHistoryFragment extends SherlockFragment {

	ListView vHistory;

	public LocationHistoryFragment(){

	}

	public static LocationHistoryFragment newInstance() {
		return new LocationHistoryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v =  inflater.inflate(R.layout.fragment_lochistory, container, false);
		vHistory =(ListView) v.findViewById(R.id.listHistory);

		return v;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is built over FleetManApp's vehicle history, with one vehiclehistoryrow
		// layout per item.
		VehicleHistoryAdapter  mAdapter = new VehicleHistoryAdapter(vHistory,getActivity(), R.layout.vehiclehistoryrow, FleetManApp.getVehicleHistory());
		vHistory.setAdapter(mAdapter);

		vHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The cast relies on the adapter returning VehicleHistory objects from getItem.
				VehicleHistory selVehicle=(VehicleHistory)parent.getItemAtPosition(position);
				AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());

				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle(selVehicle.VehicleID);
				builder.setMessage("Device ID: "+selVehicle.DeviceID+"\nLatitude: "+selVehicle.Lat +"\nLongitude: "+selVehicle.Lon+"\nLocation: "+selVehicle.Location+"\nIgnition: "+selVehicle.getIgnition()+"\nSpeed: "+selVehicle.Speed+" km/hr");
				// A null listener means Ok only dismisses the dialog.
				builder.setNegativeButton("Ok", null);
				builder.show();
				
			}
		});
		
	}
	
	
}
