/*
 * Shows the logged-in user's vehicles as markers on a Google map and refreshes them every 30
 * seconds. onCreate gets the map and, if there is one, starts a runnable that reposts itself and
 * fires a GET through RestService on each tick. onTaskComplete receives the vehicle array wrapped
 * in a JSON object, parses it with Gson, removes the old markers and adds one marker for each
 * vehicle with a usable position. The markers list and markerVehicles are filled and cleared
 * together, so the shared info window adapter can find each marker's vehicle. Polling stops in
 * onStop and starts again in onRestart when a map exists.
 */
package com.velbevo.etisalat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import com.velbevo.etisalat.utils.Login;
import com.velbevo.etisalat.utils.RestService;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.velbevo.etisalat.utils.Vehicle;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MutlipleMapActivity extends SherlockFragmentActivity implements
		RestService.AsyncTaskCompleteListener<JSONObject> {
	private GoogleMap mMap;
	// camerPos to track cameraPosition
	CameraPosition camPos;
	Marker currentMarker;
	Handler handler;
	LatLng current = null;

	boolean isNavigate = false;
	List<Marker> markers = new ArrayList<Marker>();
	// The vehicle of each marker, so that its info window shows that vehicle.
	Map<Marker, Vehicle> markerVehicles = new HashMap<Marker, Vehicle>();
	boolean isZoomed = false;
	private boolean routing = false;
	private boolean gotRoute = false;

	ProgressDialog progressDialog;
	LatLng vLoc;

	/**
	 * Fetches at once, then queues itself again 30000 ms later, so a new request starts every 30 s
	 * whether or not the last one answered. The chain only ends when stopUpdatingVehicle removes
	 * the pending post.
	 */
	Runnable UpdateRunnable = new Runnable() {
		public void run() {
			fetchVehicleLoc();
			handler.postDelayed(UpdateRunnable, 30000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// The handler must exist before startUpdatingVehicle runs, because the runnable posts
		// through it.
		handler=new Handler();

		mMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		// With no map, only a toast is shown and polling never starts.
		if (mMap == null)
			Toast.makeText(this, "Sorry Mapping Not Supported with device",
					Toast.LENGTH_SHORT).show();
		else {
			mMap.setMyLocationEnabled(true);
			Crouton.cancelAllCroutons();
			Crouton.makeText(this, "Fetching Vehicles..", Style.ALERT).show();
			startUpdatingVehicle();
		}
	}

	private void startUpdatingVehicle() {
		// Runs the first tick directly on the calling thread instead of posting it, so the first
		// request starts without delay.
		UpdateRunnable.run();
	}
	
	private void stopUpdatingVehicle(){
		// This only drops the queued tick. A request already running still delivers its result to
		// onTaskComplete.
		handler.removeCallbacks(UpdateRunnable);
	}
	

	private void fetchVehicleLoc() {
		Login logUser = FleetManApp.getUserLogin();
		// The URL is the base Url, then "Vehicle/", the user number and the key. For example, base
		// b/, user 7 and key k give b/Vehicle/7?key=k.
		String url = logUser.Url + "Vehicle/" + logUser.UserUno + "?key=" + logUser.Key;	
		// When offline, no request is sent and the current markers stay until a later tick finds a
		// connection.
		if (FleetManApp.isOnline()) {
			// response type 0 (array), request type 0 (GET)
			RestService rService = new RestService(this, url, 0, 0);
			rService.execute((JSONObject) null);
		}

	}

	
	private void mapVehicle(Vehicle veh, double lat, double longi) {
		// The offline toast does not stop the marker from being added.
		if (!FleetManApp.isOnline())
			Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT)
					.show();
		vLoc = new LatLng(lat, longi);
		markVehicleinMap(veh, vLoc);

		// Only the first vehicle ever mapped moves the camera, to zoom 9. isZoomed is never reset,
		// so later refreshes keep the user's view.
		if (!isZoomed) {
			camPos = new CameraPosition.Builder().zoom(9).target(vLoc).build();
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
			isZoomed = true;
		}

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		stopUpdatingVehicle();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mMap != null)
			startUpdatingVehicle();
	}
	
	private void markVehicleinMap(final Vehicle veh, LatLng vLoc) {
		int image = 0;
		// The icon is green only when Ignition is exactly "True" (case-sensitive). Any other value
		// gives red.
		if (veh.Ignition.contentEquals("True"))
			image = R.drawable.car_small_green;
		else
			image = R.drawable.car_small_red;
		Marker marker = mMap.addMarker(new MarkerOptions()
				.position(vLoc)
				.icon(BitmapDescriptorFactory.fromResource(image))
				.snippet(
						veh.LocationEN + "\nSpeed: " + veh.Speed
								+ " km/hr" + "\nDriver" + veh.DriverName 
								+ "\nLocation Date: " + veh.LocDate)
				.title(veh.VehicleID));
		markers.add(marker);
		// This entry is how the info window adapter finds the vehicle for a marker. onTaskComplete
		// clears it together with markers.
		markerVehicles.put(marker, veh);
		// The adapter is replaced for each new marker. Every instance reads the shared
		// markerVehicles map, so the last one set serves all markers.
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null here keeps the default window frame, and the map then calls
				// getInfoContents for the body.
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				Vehicle veh = markerVehicles.get(marker);
				View v = getLayoutInflater()
						.inflate(R.layout.popup_layout, null);
				TextView note = (TextView) v.findViewById(R.id.note);
				note.setText("Vehicle: " + veh.VehicleID + "\nSpeed: "
						+ veh.Speed + " km/hr" + "\nDriver: " + veh.DriverName
						+ "\nLocation: " + veh.LocationEN + "\nLocation Date: "
						+ veh.LocDate);
				return (v);
			}
		});

		// The map shows one info window at a time, so after a refresh the window of the last
		// vehicle mapped stays open.
		marker.showInfoWindow();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.map_menu, menu);
		// Navigate and route are hidden, so only the three map-type items can be chosen.
		menu.findItem(R.id.navigate).setVisible(false);
		menu.findItem(R.id.route).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.normal:
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		case R.id.hybrid:
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;
		case R.id.satellite:
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;
		default:
			break;
		}

		return true;
	}
	
	

	@Override
	public void onTaskComplete(JSONObject jobj) {

		// RestService passes null when the request or the JSON parsing fails. The existing markers
		// are then left in place.
		if (jobj == null) {
			Crouton.makeText(this, "Error while updating location!",
					Style.ALERT).show();
		} else {

			// A TypeToken is needed because Gson cannot see the element type of a generic List at
			// runtime.
			Type collectionType = new TypeToken<List<Vehicle>>() {
			}.getType();

			// If parsing throws, this stays null, so the old markers stay and no update message is
			// shown.
			List<Vehicle> vehicleArray = null;
			try {
				vehicleArray = new Gson().fromJson(
						jobj.getJSONArray("vehicles").toString(), collectionType);
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (vehicleArray != null) {
				// The old markers are removed first, so every refresh replaces the markers instead
				// of adding duplicates.
				for (Marker mark : markers)
					mark.remove();
				markers.clear();
				markerVehicles.clear();
				for (Vehicle veh : vehicleArray) {
					// A vehicle is skipped only when both coordinates convert to 0. A vehicle with
					// just one zero coordinate is still plotted.
					if (GConvert.ToDouble(veh.Lat) == 0
							&& GConvert.ToDouble(veh.Lon) == 0)
						continue;
					mapVehicle(veh, Double.parseDouble(veh.Lat),
							Double.parseDouble(veh.Lon));
				}
				Crouton.cancelAllCroutons();
				Crouton.makeText(this, "Vehicle Locations Updated!", Style.INFO)
						.show();
			}
		}
	}
}
