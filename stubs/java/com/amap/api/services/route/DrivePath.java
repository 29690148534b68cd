// Stand-in for AMap search's DrivePath: one way to drive from start to target.
package com.amap.api.services.route;

public class DrivePath extends Path {

	DrivePath(float distance) {
		super(distance);
	}
}
