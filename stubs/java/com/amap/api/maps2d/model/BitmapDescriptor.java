// Stand-in for AMap's 2D BitmapDescriptor: names the image of a marker.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
