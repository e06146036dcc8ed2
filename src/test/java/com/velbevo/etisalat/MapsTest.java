/*
 * Exercises the app's map screens (the fleet map, the single-vehicle map, vehicle history with its
 * reports list, and About Us) by building them with Robolectric and reading back the markers,
 * camera, map type and info-window text from the GoogleMap held by each screen's
 * SupportMapFragment. Most tests first log in through the Screens helpers, and quickAction goes
 * through Home so that the new screen gets the intent Home built for the chosen vehicle. Server
 * answers are awaited with waitFor, which also lets real time pass. Polling is driven by advancing
 * the main looper's clock. Failures are provoked by pointing the logged-in user's Url at port 9 on
 * the local host, or by removing the active network.
 */
package com.velbevo.etisalat;

import static com.velbevo.etisalat.Screens.shows;
import static com.velbevo.etisalat.Screens.texts;
import static com.velbevo.etisalat.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J5a, J5d, J12, J13: the maps, read back from the Google Maps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

	/**
	 * The cast requires the fragment at that id to be a SupportMapFragment or a subclass; the
	 * history test relies on this for MapHistoryFragment at R.id.container.
	 */
	static SupportMapFragment fragment(FragmentActivity activity, int id) {
		return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id);
	}

	/**
	 * Titles come in the order getMarkers returns them, and the tests compare whole lists, so the
	 * order of the markers is asserted too.
	 */
	static List<String> titles(GoogleMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMarkers())
			titles.add(marker.getTitle());
		return titles;
	}

	/**
	 * Coordinates may differ by up to 1e-6 degrees to absorb double rounding, while the zoom must
	 * match exactly.
	 */
	static void assertCamera(GoogleMap map, double lat, double lon, float zoom) {
		CameraPosition camera = map.getCameraPosition();
		assertEquals(lat, camera.target.latitude, 1e-6);
		assertEquals(lon, camera.target.longitude, 1e-6);
		assertEquals(zoom, camera.zoom, 0);
	}

	/** Logs in, taps the first vehicle (V-101) and a quick action; returns the screen it starts. */
	static <T extends Activity> T quickAction(Class<T> screen, String action) {
		// Home is returned only once its vehicle list has loaded, so row 0 exists when it is
		// tapped.
		HomeActivity home = Screens.home();
		HomeActivityTest.tapRow(home, 0);
		Screens.withText(home.quickAction.getContentView(), action).performClick();
		// The screen is built from the exact intent Home started, so whatever that intent carries
		// reaches it; setup runs it through create, start and resume.
		return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void fleetMapMarksEachVehicleAndPollsWhileShown() {
		Screens.home();
		// The controller is kept, not just the activity, so the test can later pause, stop,
		// restart and resume the same screen.
		ActivityController<MutlipleMapActivity> controller = Robolectric.buildActivity(MutlipleMapActivity.class).setup();
		MutlipleMapActivity screen = controller.get();
		GoogleMap map = fragment(screen, R.id.map).getMap();
		// Markers arrive with the server's answer, so the test waits for five instead of asserting
		// at once.
		waitFor(() -> map.getMarkers().size() == 5);
		assertEquals(Arrays.asList("V-101", "V-102", "V-103", "V-105", "V-106"), titles(map));
		assertEquals(R.drawable.car_small_green, map.getMarkers().get(0).getIcon().resourceId);
		assertEquals(R.drawable.car_small_red, map.getMarkers().get(1).getIcon().resourceId);
		assertCamera(map, 25.25, 55.27, 9);
		// Before any tap the map's view already holds exactly one text: the info window of V-106,
		// the last of the five markers.
		assertEquals(Arrays.asList("Vehicle: V-106\nSpeed: 76 km/hr\nDriver: Tariq Aziz\nLocation: Jebel Ali, Dubai"
				+ "\nLocation Date: 16/12/2026 09:38"), texts(fragment(screen, R.id.map).getView()));
		assertTrue(shows(screen, "Vehicle Locations Updated!"));
		// Showing V-101's window replaces the previous one, so element 0 is now V-101's text.
		map.getMarkers().get(0).showInfoWindow();
		assertTrue(texts(fragment(screen, R.id.map).getView()).get(0).startsWith("Vehicle: V-101\nSpeed: 112 km/hr"));

		// menuItem would return null for a missing item and then throw, so these passing
		// assertions mean the items exist but are hidden on this screen.
		assertFalse(Screens.menuItem(screen.getWindow().getDecorView(), R.id.navigate).isVisible());
		assertFalse(Screens.menuItem(screen.getWindow().getDecorView(), R.id.route).isVisible());
		shadowOf(screen).clickMenuItem(R.id.hybrid);
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		shadowOf(screen).clickMenuItem(R.id.satellite);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		shadowOf(screen).clickMenuItem(R.id.normal);
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

		// A refresh is detected by object identity, because the count stays at five after it.
		Marker first = map.getMarkers().get(0);
		// Advances the main looper's clock by 30 s and runs whatever is due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitFor(() -> map.getMarkers().size() == 5 && !map.getMarkers().contains(first));
		controller.pause().stop();
		// The copy is needed in case getMarkers hands back the live list, since comparing that
		// list with itself would always pass.
		List<Marker> shown = new ArrayList<Marker>(map.getMarkers());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// Answers already in flight get time to land, so any refresh that still happened after
		// stop would show here.
		Screens.settle();
		assertEquals(shown, map.getMarkers());
		// Once the screen is back, a new refresh must again replace the markers.
		controller.restart().resume();
		waitFor(() -> map.getMarkers().size() == 5 && !map.getMarkers().contains(shown.get(0)));

		// Nothing is expected to answer on port 9 of the local host, so location requests made
		// with this Url fail.
		FleetManApp.getUserLogin().Url = "http://127.0.0.1:9/Fleetmanspws/Serv.svc/";
		MutlipleMapActivity failing = Robolectric.buildActivity(MutlipleMapActivity.class).setup().get();
		waitFor(() -> shows(failing, "Error while updating location!"));
	}

	@Test
	public void vehicleMapShowsTheSelectedVehicleAlone() {
		MapActivity screen = quickAction(MapActivity.class, "Map");
		GoogleMap map = fragment(screen, R.id.map).getMap();
		// Only the vehicle carried by Home's intent is marked.
		waitFor(() -> map.getMarkers().size() == 1);
		assertEquals(Arrays.asList("V-101"), titles(map));
		assertCamera(map, 25.25, 55.27, 9);
		assertTrue(texts(fragment(screen, R.id.map).getView()).get(0).startsWith("Vehicle: V-101\nSpeed: 112 km/hr"));
	}

	@Test
	public void historyShowsThePointsOnTheMapAndAsReports() {
		HistoryActivity screen = quickAction(HistoryActivity.class, "History");
		assertEquals("Vehicle ID: V-101", screen.getTitle().toString());
		// The map fragment appears in the container only later, so the test waits for it rather
		// than reading it at once.
		waitFor(() -> fragment(screen, R.id.container) instanceof MapHistoryFragment);
		GoogleMap map = fragment(screen, R.id.container).getMap();
		assertEquals(Arrays.asList("16/12/2026 09:00", "16/12/2026 09:20"), titles(map));
		// The snippet's exact text, including its leading comma, is asserted.
		assertEquals(",Business Bay, Dubai\nSpeed: 64 km/hr", map.getMarkers().get(0).getSnippet());
		assertEquals(R.drawable.car_green, map.getMarkers().get(1).getIcon().resourceId);
		assertCamera(map, 25.22, 55.2775, 12);

		Screens.withText(screen.getWindow().getDecorView(), "Reports").performClick();
		// Runs the fragment change queued on the main looper by the tap.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment reports = screen.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(reports instanceof LocationHistoryFragment);
		// The same menu item, R.id.reports, is retitled so it can switch back to the map.
		assertEquals("Map It", Screens.menuItem(screen.getWindow().getDecorView(), R.id.reports).getTitle());
		ListView points = (ListView) reports.getView().findViewById(R.id.listHistory);
		assertEquals(3, points.getCount());
		assertEquals(Arrays.asList("Business Bay, Dubai", "16/12/2026 09:00", "64", "Ignition: On"),
				texts(points.getAdapter().getView(0, null, points)));
		// Position 1 is the second point; its details open in a dialog titled with the vehicle id,
		// which Screens.dialog looks up.
		points.performItemClick(points.getChildAt(1), 1, 1);
		assertEquals("Device ID: DEV-9001\nLatitude: 25.2300\nLongitude: 55.2750\nLocation: Al Wasl, Dubai"
				+ "\nIgnition: On\nSpeed: 98 km/hr", shadowOf(Screens.dialog("V-101")).getMessage().toString());

		Screens.withText(screen.getWindow().getDecorView(), "Map It").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fragment(screen, R.id.container) instanceof MapHistoryFragment);
	}

	@Test
	public void historyClosesWhenOfflineOrUnanswered() {
		Screens.home();
		FleetManApp.getUserLogin().Url = "http://127.0.0.1:9/Fleetmanspws/Serv.svc/";
		HistoryActivity unanswered = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		waitFor(unanswered::isFinishing);
		assertEquals("Error in Connection", ShadowToast.getTextOfLatestToast());

		shadowOf((ConnectivityManager) unanswered.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// No waitFor here: with no active network the screen finishes during setup itself.
		assertTrue(Robolectric.buildActivity(HistoryActivity.class).setup().get().isFinishing());
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutUsMarksTheCompanyAndCallsIt() {
		AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		GoogleMap map = fragment(screen, R.id.map).getMap();
		assertEquals(Arrays.asList("Example Company"), titles(map));
		assertCamera(map, 25.263802, 55.311876, 17);
		assertTrue(shows(screen, "Suite - 1, Sample Building"));
		// ACTION_CALL, rather than a dial intent, is the action asserted, along with the exact
		// tel: number.
		screen.findViewById(R.id.callDT).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+15550100", call.getDataString());
	}
}
