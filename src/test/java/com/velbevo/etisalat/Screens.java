package com.velbevo.etisalat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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

	/** Gives answers already on their way from the server half a second to arrive. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Every non-empty text in the view tree, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView) {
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

	/** The first view of the tree, in order, that passes the test. */
	public static View find(View view, Predicate<View> test) {
		if (test.test(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), test);
				if (found != null)
					return found;
			}
		return null;
	}

	public static View withText(View view, String text) {
		return find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
	}

	/** Whether Picasso has put the server's picture into the image (not the local placeholder). */
	public static boolean loaded(View image) {
		return ((ImageView) image).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
	}

	/** The item of the action bar's menu, as the user sees it. */
	public static MenuItem menuItem(View view, int id) {
		View bar = find(view, v -> v instanceof ActionMenuView && ((ActionMenuView) v).getMenu().findItem(id) != null);
		return bar == null ? null : ((ActionMenuView) bar).getMenu().findItem(id);
	}

	/** The latest dialog shown with this title. */
	public static AlertDialog dialog(String title) {
		AlertDialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
				found = (AlertDialog) dialog;
		return found;
	}

	/** Taps a dialog's button; the dialog handles it on the main looper. */
	public static void tap(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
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
