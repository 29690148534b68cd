// Stand-in for AMap search's BusPath: one way by bus from start to target.
package com.amap.api.services.route;

public class BusPath extends Path {

	BusPath(float distance) {
		super(distance);
	}
}
