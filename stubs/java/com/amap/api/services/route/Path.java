// Stand-in for AMap search's route Path: one way from start to target, with its length in metres.
package com.amap.api.services.route;

public class Path {

	private final float distance;

	Path(float distance) {
		this.distance = distance;
	}

	public float getDistance() {
		return distance;
	}
}
