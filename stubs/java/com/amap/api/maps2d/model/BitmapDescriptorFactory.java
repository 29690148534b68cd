// Stand-in for AMap's 2D BitmapDescriptorFactory: marker images from drawable resources.
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
