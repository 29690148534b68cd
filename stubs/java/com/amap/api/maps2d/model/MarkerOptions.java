// Stand-in for AMap's 2D MarkerOptions: where a new marker stands and its title; its look is not drawn.
package com.amap.api.maps2d.model;

public class MarkerOptions {

	LatLng position;
	String title;

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
