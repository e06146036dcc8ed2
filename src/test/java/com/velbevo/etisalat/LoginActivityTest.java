/*
 * Tests LoginActivity under Robolectric: the initial fields, and a login that opens HomeActivity,
 * stores the session and saves the password encrypted. It also covers refusal of a wrong password,
 * local rejection of empty or blank fields, the offline toast, and the error when the login URL
 * cannot be reached. Most tests start from Screens.typeLogin and check the progress indicator,
 * which shows only while a request is in flight.
 */
package com.velbevo.etisalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.velbevo.etisalat.utils.Hashing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1: logging in to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void startsWithItsFieldsAndLoginButton() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("Username", ((EditText) login.findViewById(R.id.etUser)).getHint());
		assertEquals("Password", ((EditText) login.findViewById(R.id.etPass)).getHint());
		assertNotNull(Screens.withText(login.getWindow().getDecorView(), "Login"));
		assertEquals(View.INVISIBLE, login.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void logsInOpensHomeAndFillsTheFieldsOnTheNextStart() {
		LoginActivity login = Screens.typeLogin("demo", "demo123");
		assertEquals(View.VISIBLE, login.findViewById(R.id.progress).getVisibility());
		// A second tap while the login is still running sends nothing new and only toasts a wait
		// message.
		Screens.withText(login.getWindow().getDecorView(), "Login").performClick();
		assertEquals("Please Wait..", ShadowToast.getTextOfLatestToast());
		Screens.waitFor(login::isFinishing);
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("demo", home.getStringExtra("user"));
		// The session's Url and UserUno come from the server's login reply, not from anything
		// typed.
		assertEquals("http://127.0.0.1:8089/Fleetmanspws/Serv.svc/", FleetManApp.getUserLogin().Url);
		assertEquals("17", FleetManApp.getUserLogin().UserUno);
		String saved = FleetManApp.getmPrefs().getString("pass", "");
		// The saved password is the output of Hashing.Encrypt, so the plain text never appears in
		// it; decrypting with the shared-secret key gives it back.
		assertFalse(saved.contains("demo123"));
		assertEquals("demo123", Hashing.Decrypt(Hashing.GetHashKey("fleetman-shared-secret"), saved));

		Robolectric.buildActivity(HomeActivity.class, home).setup();
		// The next LoginActivity, built after HomeActivity has started, fills both fields from the
		// saved user and the decrypted password.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("demo", ((EditText) next.findViewById(R.id.etUser)).getText().toString());
		assertEquals("demo123", ((EditText) next.findViewById(R.id.etPass)).getText().toString());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = Screens.typeLogin("demo", "demo124");
		Screens.waitFor(() -> Screens.shows(login, "Invalid Username/Password"));
		// On refusal the activity stays open and the progress indicator is hidden again.
		assertFalse(login.isFinishing());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void emptyFieldShakesAndNothingIsSent() {
		LoginActivity login = Screens.typeLogin("demo", "");
		// Only the empty field shakes, and the progress indicator never shows, so no request was
		// made.
		assertNotNull(login.findViewById(R.id.etPass).getAnimation());
		assertNull(login.findViewById(R.id.etUser).getAnimation());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.progress).getVisibility());

		// A user name of one space counts as empty too.
		login = Screens.typeLogin(" ", "demo123");
		assertNotNull(login.findViewById(R.id.etUser).getAnimation());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void offlineAsksToCheckTheConnection() {
		// A null active network makes the activity treat the device as offline before any request.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginActivity login = Screens.typeLogin("demo", "demo123");
		assertEquals("Check your Internet Connection", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void serverDownGivesAConnectionError() {
		// The login URL is changed to one that cannot connect, so the connection error is shown
		// and the activity stays open.
		FleetManApp.fleetman_main_url = "http://127.0.0.1:9/Fleetmanspws/Serv.svc/Login";
		LoginActivity login = Screens.typeLogin("demo", "demo123");
		Screens.waitFor(() -> Screens.shows(login, "Error in Connection!"));
		assertFalse(login.isFinishing());
	}
}
