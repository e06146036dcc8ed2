// Stand-in for the Crashlytics crash-reporting service, which is not served here: it reports nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
	public static void start(Context context) {
	}

	public static void setUserName(String name) {
	}
}
