// Stand-in for Google Maps' BitmapDescriptor (not served here): names the drawable of a marker's icon.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
