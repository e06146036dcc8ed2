package com.velbevo.etisalat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: drive the app's screens as a user would, against the running server stand-in. */
public class Screens {

	/** Lets the main looper and the clock run until the condition holds, for at most 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Every non-empty text in the view tree, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.isShown()) {
			TextView textView = (TextView) view;
			CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (text != null && text.length() > 0)
				texts.add(text.toString());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	public static boolean shows(Activity activity, String text) {
		return String.join("\n", texts(activity.getWindow().getDecorView())).contains(text);
	}

	public static View withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Types the user and password into the login screen and taps Login. */
	public static LoginActivity typeLogin(String user, String pass) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etUser)).setText(user);
		((EditText) login.findViewById(R.id.etPass)).setText(pass);
		withText(login.getWindow().getDecorView(), "Login").performClick();
		return login;
	}

	/** Logs in as the stand-in's demo user and opens Home with its vehicle list loaded. */
	public static HomeActivity home() {
		return homeAfter(typeLogin("demo", "demo123"));
	}

	/** Waits for the login to open Home, then opens it and waits for its vehicle list. */
	public static HomeActivity homeAfter(LoginActivity login) {
		waitFor(() -> login.isFinishing());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		waitFor(() -> ((TextView) home.findViewById(R.id.tvVehicleNo)).getText().length() > 0);
		return home;
	}
}
