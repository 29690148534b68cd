// Stand-in for AMap's 2D UiSettings: the map's controls, which a map that draws nothing does not show.
package com.amap.api.maps2d;

public class UiSettings {

	UiSettings() {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}
}
