// Stand-in for the InMobi analytics SDK's session and event calls: logs what it is given.
package com.inmobi.analytics;

import android.util.Log;

public class InMobiAnalytics {

	private static final String TAG = "InMobiAnalytics";

	public static void startSessionManually() {
		Log.d(TAG, "startSession");
	}

	public static void endSessionManually() {
		Log.d(TAG, "endSession");
	}

	public static void beginSection(String name) {
		Log.d(TAG, "beginSection " + name);
	}

	public static void endSection(String name) {
		Log.d(TAG, "endSection " + name);
	}

	public static void tagEvent(String name) {
		Log.d(TAG, "tagEvent " + name);
	}
}
