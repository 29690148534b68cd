// Stand-in for AMap's 2D BitmapDescriptor: the image of a marker, which a map that draws nothing ignores.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
