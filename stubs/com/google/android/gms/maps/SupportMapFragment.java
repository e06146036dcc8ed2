// Stand-in for Google Maps' SupportMapFragment (Google Play services is not served, and no map is rendered here):
// a plain view that holds a GoogleMap stand-in, on which the app's markers and info windows are kept.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap(new FrameLayout(inflater.getContext()));
		return map.view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
