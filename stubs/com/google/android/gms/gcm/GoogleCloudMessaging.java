// Stand-in for Google Cloud Messaging (push service, not served here): hands out an instance that does nothing.
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}
}
