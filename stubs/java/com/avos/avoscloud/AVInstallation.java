// Stand-in for LeanCloud's AVInstallation (push/sign-in service): keeps the values in memory and "saves" without a server.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AVInstallation {

	private static AVInstallation current;

	private final String installationId = UUID.randomUUID().toString().replace("-", "");
	private final Map<String, Object> values = new HashMap<>();

	/** One installation, with one random id, for the whole run of the app. */
	public static synchronized AVInstallation getCurrentInstallation() {
		if (current == null) {
			current = new AVInstallation();
		}
		return current;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public String getInstallationId() {
		return installationId;
	}

	/** Nothing to upload to: the save always succeeds, reported on the main thread. */
	public void saveInBackground(final SaveCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.done(null);
				}
			}
		});
	}
}
