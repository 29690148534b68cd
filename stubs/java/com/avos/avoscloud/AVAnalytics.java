// Stand-in for LeanCloud analytics (com.avos.avoscloud.AVAnalytics): an analytics service, so nothing is recorded.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class AVAnalytics {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
