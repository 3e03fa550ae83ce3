package com.tendcloud.tenddata;
// Stand-in for the analytics SDK, which cannot be had here: it sends nothing and only logs events.

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TCAgent {

	public static void init(Context context) {
	}

	public static void setReportUncaughtExceptions(boolean report) {
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d("TCAgent", eventId + ": " + label);
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
