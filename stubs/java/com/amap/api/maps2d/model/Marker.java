// Stand-in for AMap's 2D Marker: a marker kept by its AMap.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public class Marker {

	private final AMap map;
	private final MarkerOptions options;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void remove() {
		map.removeMarker(this);
	}
}
