// Stand-in for Google Maps' GoogleMap (not served, and no map is rendered here): keeps the markers, camera and
// map type it is given so that they can be read back, and shows a marker's info window in the map's view.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	final FrameLayout view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoWindowMarker;

	GoogleMap(FrameLayout view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public void animateCamera(CameraUpdate update) {
		camera = update.position;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** Called by Marker: the map shows one info window at a time. */
	public void showInfoWindow(Marker marker) {
		view.removeAllViews();
		infoWindowMarker = marker;
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null && infoWindowAdapter != null)
			window = infoWindowAdapter.getInfoContents(marker);
		if (window == null) {
			TextView text = new TextView(view.getContext());
			text.setText(marker.getTitle() + "\n" + marker.getSnippet());
			window = text;
		}
		view.addView(window);
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
		if (marker == infoWindowMarker) {
			view.removeAllViews();
			infoWindowMarker = null;
		}
	}
}
