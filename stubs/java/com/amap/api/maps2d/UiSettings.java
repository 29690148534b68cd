// Stand-in for AMap's 2D UiSettings: keeps which map controls are on.
package com.amap.api.maps2d;

public class UiSettings {

	private boolean scaleControlsEnabled;
	private boolean compassEnabled;

	UiSettings() {
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
