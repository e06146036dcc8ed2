package com.velbevo.etisalat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Not a test: starts the app as a user would, under Robolectric, and prints the texts of the
 * screen it reaches. With -Dlogin.user and -Dlogin.pass it types them and taps Login first.
 * Run: mvn test -Dtest=AppLauncher [-Dlogin.user=demo -Dlogin.pass=demo123]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() {
		String user = System.getProperty("login.user");
		LoginActivity login = user == null ? Robolectric.buildActivity(LoginActivity.class).setup().get()
				: Screens.typeLogin(user, System.getProperty("login.pass", ""));
		Activity screen = login;
		if (user != null) {
			Screens.waitFor(() -> login.isFinishing() || Screens.shows(login, "Invalid") || Screens.shows(login, "Error"));
			if (login.isFinishing())
				screen = Screens.homeAfter(login);
			// the status bar slides up a second after the list loads
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		System.out.println("== " + screen.getClass().getSimpleName());
		for (String text : Screens.texts(screen.getWindow().getDecorView()))
			System.out.println(text);
	}
}
