/*
 * Places one marker on the map for each point of FleetManApp.getVehicleHistory() that has a
 * position. Each marker uses the point's status icon, shows its time as the title, and shows its
 * location and speed below. It then animates the camera, at zoom 12, to the plain average of the
 * marked coordinates. All of this runs once in onActivityCreated, after the superclass has set up
 * the map.
 */
package com.velbevo.etisalat;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Marks each point of the vehicle's history on the map and centres the camera on them.
 */
public class MapHistoryFragment extends SupportMapFragment {

	public static MapHistoryFragment newInstance() {
		return new MapHistoryFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		GoogleMap map = getMap();
		double latSum = 0, lonSum = 0;
		int count = 0;
		for (VehicleHistory point : FleetManApp.getVehicleHistory()) {
			double lat = GConvert.ToDouble(point.Lat);
			double lon = GConvert.ToDouble(point.Lon);
			// Points whose Lat and Lon both convert to 0 have no position.
			if (lat == 0 && lon == 0)
				continue;
			map.addMarker(new MarkerOptions()
					.position(new LatLng(lat, lon))
					.icon(BitmapDescriptorFactory.fromResource(point.getImageByStatus()))
					.title(point.LocDate)
					.snippet(point.Location + "\nSpeed: " + point.Speed + " km/hr"));
			// Sums and count cover only marked points, so skipped positionless points cannot pull
			// the centre; e.g. (25.20, 55.27) and (25.30, 55.37) average to (25.25, 55.32).
			latSum += lat;
			lonSum += lon;
			count++;
		}
		// With no marked point, count stays 0, so the camera is left as it was and the division
		// never runs.
		if (count > 0) {
			CameraPosition camPos = new CameraPosition.Builder().zoom(12)
					.target(new LatLng(latSum / count, lonSum / count)).build();
			map.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
		}
	}
}
