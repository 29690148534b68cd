// Stand-in for the old AMap location SDK's LocationManagerProxy (a device): the fix is read from the "Userinfo" settings.
package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

/**
 * The device's position is the setting "Userinfo": stub_location_lat, stub_location_lng,
 * stub_location_city, stub_location_citycode (strings), Beijing when unset. Each
 * requestLocationData delivers one fix to the listener on the main thread.
 */
public class LocationManagerProxy {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** The fix comes from the settings whichever source is asked for. */
	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		SharedPreferences prefs = context.getSharedPreferences("Userinfo", Context.MODE_PRIVATE);
		final AMapLocation location = new AMapLocation(provider,
				prefs.getString("stub_location_city", "北京"),
				prefs.getString("stub_location_citycode", "010"), new AMapLocException(0));
		location.setLatitude(Double.parseDouble(prefs.getString("stub_location_lat", "39.904989")));
		location.setLongitude(Double.parseDouble(prefs.getString("stub_location_lng", "116.405285")));
		location.setTime(System.currentTimeMillis());
		// The listener is the token, so removeUpdates can drop a fix not yet delivered.
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(location);
			}
		}, listener, SystemClock.uptimeMillis());
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(listener);
	}

	public void destory() {
		handler.removeCallbacksAndMessages(null);
	}
}
