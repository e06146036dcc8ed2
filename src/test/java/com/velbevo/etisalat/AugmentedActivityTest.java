/*
 * Goes from the home screen into the augmented-reality screen under Robolectric. It grants both
 * permissions, sets a fixed GPS fix and adds an orientation sensor. Then it records which marker
 * names the overlay draws, and at what x. With heading 0 only V-101 is drawn, and with heading 180
 * only V-102. Each is at the centre of an 800-pixel canvas, so the two lie in opposite directions
 * from the fix.
 */
package com.velbevo.etisalat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.squareup.picasso.Picasso;
import com.velbevo.etisalat.utils.Vehicle;
import com.zenbetra.augmented_reality.activity.AugmentedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J8: the vehicles over the camera view, placed by bearing against the compass heading. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AugmentedActivityTest {

	@Test
	public void drawsTheVehicleAheadAndNotTheOneBehind() {
		HomeActivity home = Screens.home();
		ListView list = (ListView) home.findViewById(R.id.vehicleList);
		// Waits until the status images of the first two rows have loaded before leaving the home
		// screen.
		for (int row = 0; row < 2; row++) {
			View status = list.getChildAt(row).findViewById(R.id.ivStatus);
			Screens.waitFor(() -> Screens.loaded(status));
		}
		shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(25.20);
		here.setLongitude(55.27);
		// The fix and the sensor are registered before AugmentedActivity starts, because its
		// onResume looks up the sensor and each repaint reads the last known location.
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(compass);

		shadowOf(home).clickMenuItem(R.id.aReality);
		assertEquals(6, FleetManApp.getVehicles().size());
		for (Vehicle veh : FleetManApp.getVehicles()) // the markers' pictures then come from the server
			Picasso.with(home).invalidate(FleetManApp.fleetman_image_url + veh.FolderName + "/" + veh.getRemoteImageByStatus());
		Intent next = shadowOf(home).getNextStartedActivity();
		AugmentedActivity screen = Robolectric.buildActivity(AugmentedActivity.class, next).setup().get();
		// The content's first child is the FrameLayout set by onCreate; within it, index 0 is the
		// preview and index 1 is the overlay.
		View overlay = ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[] {0, 0, 0}).build());
		// x rounds to 400, half of the 800-pixel canvas, so V-101's bearing is within a fraction
		// of a degree of heading 0; every other vehicle is off screen.
		Screens.waitFor(() -> drawn(overlay).equals(Arrays.asList("V-101 at 400")));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[] {180, 0, 0}).build());
		Screens.waitFor(() -> drawn(overlay).equals(Arrays.asList("V-102 at 400")));
	}

	static List<String> drawn(View overlay) {
		// A fixed 800 by 480 canvas makes the x positions independent of the device configuration.
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		overlay.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> drawn = new ArrayList<String>();
		// Each text the shadow canvas recorded becomes "name at rounded x", in drawing order.
		for (int i = 0; i < shadow.getTextHistoryCount(); i++)
			drawn.add(shadow.getDrawnTextEvent(i).text + " at " + Math.round(shadow.getDrawnTextEvent(i).x));
		return drawn;
	}
}
