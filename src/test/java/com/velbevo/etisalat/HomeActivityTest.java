/*
 * Exercises HomeActivity under Robolectric against a server that returns six vehicles. It covers
 * the list and status counts, search and status filters, quick actions per row, the call dialog,
 * refresh, logout, version and push alerts, feedback and the one-time version check. The h1200dp
 * qualifier gives a tall screen, so getChildAt can reach the rows the tests tap. The helpers read
 * ids from the adapter and move the main looper's clock, so time-based behaviour runs without real
 * waiting.
 */
package com.velbevo.etisalat;

import static com.velbevo.etisalat.Screens.shows;
import static com.velbevo.etisalat.Screens.texts;
import static com.velbevo.etisalat.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velbevo.etisalat.utils.Vehicle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J2-J5, J6, J7, J9-J11, J14: the home screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeActivityTest {

	static ListView list(HomeActivity home) {
		return (ListView) home.findViewById(R.id.vehicleList);
	}

	/**
	 * Reads the adapter's items rather than the views, so rows that are off screen are included
	 * too.
	 */
	static List<String> ids(HomeActivity home) {
		List<String> ids = new ArrayList<String>();
		ListAdapter adapter = list(home).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			ids.add(((Vehicle) adapter.getItem(i)).VehicleID);
		return ids;
	}

	/**
	 * Moves the main looper's clock forward and runs whatever falls due; Duration.ZERO runs only
	 * what is already queued.
	 */
	static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	static void tapRow(HomeActivity home, int position) {
		// The item id passed is the position itself.
		list(home).performItemClick(list(home).getChildAt(position), position, position);
	}

	@Test
	public void listsTheVehiclesWithTheirStatusCountsAndRefetchesEveryFiveMinutes() throws Exception {
		HomeActivity home = Screens.home();
		assertEquals(Arrays.asList("V-101", "V-102", "V-103", "V-104", "V-105", "V-106"), ids(home));
		assertEquals("6", ((TextView) home.findViewById(R.id.tvVehicleNo)).getText().toString());
		assertTrue(shows(home, "Vehicle List Updated"));
		// Just over a second, after which the status bar is expected visible; its counts 2+1+1+1+1
		// add up to the six listed vehicles.
		idle(Duration.ofMillis(1100));
		assertEquals(View.VISIBLE, home.findViewById(R.id.bottomBar).getVisibility());
		assertEquals(Arrays.asList("Move(2)", "Stop(1)", "Idle(1)", "NC(1)", "IA(1)"),
				texts(home.findViewById(R.id.bottomBar)));

		ListAdapter adapter = list(home).getAdapter();
		// A null convertView makes the adapter build a fresh row each time.
		View first = adapter.getView(0, null, list(home));
		assertEquals(Arrays.asList("Vehicle ID: V-101", "Sheikh Zayed Road, Dubai", "16/12/2026 09:40", "112",
				"Status: Moving for 25 min", "OverSpeeding", "Driver: Ahmed Khan", "Mobile: 0501234567",
				"Vehicle Type: Sedan 2019", "Registration Number: DXB-A-4521"), texts(first));
		assertTrue(first.findViewById(R.id.vStatusspl).getAnimation() != null);
		View second = adapter.getView(1, null, list(home));
		// Row 1 hides its mobile line, and the quick-action test below finds no Call item for that
		// same row.
		assertEquals(View.GONE, second.findViewById(R.id.vDriverMobile).getVisibility());
		assertNull(second.findViewById(R.id.vStatusspl).getAnimation());
		assertTrue(texts(adapter.getView(2, null, list(home))).contains("Excessive\nIdling"));
		waitFor(() -> Screens.loaded(list(home).getChildAt(0).findViewById(R.id.ivStatus)));

		// Five minutes of looper time triggers the refetch; the test detects it by a new adapter
		// instance, not by changed contents.
		idle(Duration.ofMinutes(5));
		waitFor(() -> list(home).getAdapter() != adapter);
	}

	@Test
	public void searchFiltersByLocationIdOrRegistrationAndPausesTheRefresh() {
		HomeActivity home = Screens.home();
		MenuItem search = Screens.menuItem(home.getWindow().getDecorView(), R.id.menu_search);
		search.expandActionView();
		EditText text = (EditText) search.getActionView();
		// Matching ignores case and checks location, id and registration: "KARAMA", "v-105" and
		// "dxb-b" each find one vehicle.
		text.setText("KARAMA");
		idle(Duration.ZERO);
		assertEquals(Arrays.asList("V-103"), ids(home));
		text.setText("v-105");
		idle(Duration.ZERO);
		assertEquals(Arrays.asList("V-105"), ids(home));
		text.setText("dxb-b");
		idle(Duration.ZERO);
		assertEquals(Arrays.asList("V-102"), ids(home));
		text.setText("jebel");
		// Six minutes, more than one refresh interval, pass while the search is open, and the list
		// still shows only the match.
		idle(Duration.ofMinutes(6));
		Screens.settle();
		assertEquals(Arrays.asList("V-106"), ids(home));

		search.collapseActionView();
		// Collapsing the search brings back all six vehicles.
		waitFor(() -> ids(home).size() == 6);
	}

	@Test
	public void statusBarFiltersTheListByStatus() {
		HomeActivity home = Screens.home();
		home.findViewById(R.id.vMove).performClick();
		// Each status tap replaces the previous filter rather than narrowing it: Stop after Move
		// shows V-102, which Move had excluded.
		assertEquals(Arrays.asList("V-101", "V-106"), ids(home));
		home.findViewById(R.id.vStop).performClick();
		assertEquals(Arrays.asList("V-102"), ids(home));
		home.findViewById(R.id.vIdle).performClick();
		assertEquals(Arrays.asList("V-103"), ids(home));
		home.findViewById(R.id.vNC).performClick();
		assertEquals(Arrays.asList("V-105"), ids(home));
		home.findViewById(R.id.vIA).performClick();
		assertEquals(Arrays.asList("V-104"), ids(home));
	}

	@Test
	public void rowTapOffersQuickActionsThatOpenTheVehicleInfo() {
		HomeActivity home = Screens.home();
		// Row 3 is V-104, the IA vehicle of the status test; tapping it creates no popup at all.
		tapRow(home, 3);
		assertNull(home.quickAction);
		tapRow(home, 1);
		// Row 1 gets no Call item, matching its hidden mobile line.
		assertEquals(Arrays.asList("Map", "Info", "History"), texts(home.quickAction.getContentView()));
		tapRow(home, 0);
		// Tapping row 0 both selects V-101 and rebuilds the popup, now with Call.
		assertTrue(home.quickAction.isShowing());
		assertEquals("V-101", FleetManApp.getSelVehicle().VehicleID);
		assertEquals(Arrays.asList("Map", "Info", "Call", "History"), texts(home.quickAction.getContentView()));
		Screens.withText(home.quickAction.getContentView(), "Info").performClick();
		// QuickActionc closes itself after passing the tapped item on to the listener.
		assertFalse(home.quickAction.isShowing());
		Intent info = shadowOf(home).getNextStartedActivity();
		assertEquals(VehicleInfoActivity.class.getName(), info.getComponent().getClassName());

		VehicleInfoActivity screen = Robolectric.buildActivity(VehicleInfoActivity.class, info).setup().get();
		assertEquals("V-101", ((TextView) screen.findViewById(R.id.vIdInfo)).getText().toString());
		String details = ((TextView) screen.findViewById(R.id.vDetailsInfo)).getText().toString();
		// startsWith allows further detail lines after the ones checked.
		assertTrue(details, details.startsWith("Location: ,Sheikh Zayed Road, Dubai\nDriver: Ahmed Khan\n"
				+ "Driver Mobile: 0501234567\nLast Status: Moving for 25 min\nLoc Date : 16/12/2026 09:40\n"
				+ "Latitude: 25.2500\nLongitude: 55.2700\nSpeed: 112 km/hr\nIgnition: On\n"));
		waitFor(() -> Screens.loaded(screen.findViewById(R.id.ivInfo)));
	}

	@Test
	public void callAsksFirstThenCallsTheDriver() {
		HomeActivity home = Screens.home();
		tapRow(home, 0);
		Screens.withText(home.quickAction.getContentView(), "Call").performClick();
		AlertDialog dialog = Screens.dialog("Vehicle: V-101");
		assertEquals("Do you want to make a call to Driver Ahmed Khan ?", shadowOf(dialog).getMessage().toString());
		Screens.tap(dialog, DialogInterface.BUTTON_NEGATIVE);
		// Cancelling starts nothing; only the positive button starts the call intent to the
		// driver's number.
		assertNull(shadowOf(home).getNextStartedActivity());

		tapRow(home, 0);
		Screens.withText(home.quickAction.getContentView(), "Call").performClick();
		Screens.tap(Screens.dialog("Vehicle: V-101"), DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0501234567", call.getDataString());
	}

	@Test
	public void refreshFetchesAtOnceAndReportsAConnectionError() {
		HomeActivity home = Screens.home();
		ListAdapter adapter = list(home).getAdapter();
		shadowOf(home).clickMenuItem(R.id.refresh);
		waitFor(() -> list(home).getAdapter() != adapter);

		// Points the session at an address where the next refresh cannot connect, so the error
		// text is expected.
		FleetManApp.getUserLogin().Url = "http://127.0.0.1:9/Fleetmanspws/Serv.svc/";
		shadowOf(home).clickMenuItem(R.id.refresh);
		waitFor(() -> shows(home, "Error in Connection!"));
	}

	@Test
	public void logoutForgetsTheUserAndOpensAnEmptyLogin() {
		HomeActivity home = Screens.home();
		shadowOf(home).clickMenuItem(R.id.login);
		assertTrue(home.isFinishing());
		// Logout stores empty strings rather than removing the keys; a removed key would return
		// the null default here.
		assertEquals("", FleetManApp.getmPrefs().getString("user", null));
		assertEquals("", FleetManApp.getmPrefs().getString("pass", null));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals("", ((EditText) login.findViewById(R.id.etUser)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.etPass)).getText().toString());
	}

	@Test
	public void versionAndPushNotificationsShowAlerts() {
		HomeActivity home = Screens.home();
		shadowOf(home).clickMenuItem(R.id.version);
		assertEquals("FleetMan Version:1.0\nPowered By Sample Systems",
				shadowOf(Screens.dialog("FleetMan")).getMessage().toString());

		// The push broadcast action is the package name plus ".onPush", with the text in notMsg. A
		// new HomeActivity started with the NotMessage extra shows the same dialog.
		home.sendBroadcast(new Intent(home.getPackageName() + ".onPush").putExtra("notMsg", "V-102 stopped"));
		idle(Duration.ZERO);
		assertEquals("V-102 stopped", shadowOf(Screens.dialog("Notification")).getMessage().toString());

		Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("NotMessage", "V-105 lost signal")).setup();
		assertEquals("V-105 lost signal", shadowOf(Screens.dialog("Notification")).getMessage().toString());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		HomeActivity home = Screens.home();
		home.showFeedBackDialogue();
		AlertDialog dialog = Screens.dialog("Feedback");
		((RatingBar) dialog.findViewById(R.id.ratingBar1)).setRating(4);
		// nanoTime makes the text unique, so an older line in the log cannot satisfy the wait.
		String words = "Clear map " + System.nanoTime();
		((EditText) dialog.findViewById(R.id.etFeedback)).setText(words);
		Screens.tap(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
		File log = new File("stubs/server/feedback.log");
		waitFor(() -> {
			try {
				// The server writes each feedback as a JSON line, with login uno 301 and rating 4
				// sent as strings.
				return log.exists() && new String(Files.readAllBytes(log.toPath())).contains(
						"{\"loginUno\":\"301\",\"feedback\":\"" + words + "\",\"rating\":\"4\"}");
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void versionChangeIsSeenOnce() {
		HomeActivity home = Screens.home();
		// The first check reports a change, and the second finds it already seen.
		assertTrue(home.checkwhetherAppUpdated());
		assertFalse(home.checkwhetherAppUpdated());
	}
}
