// Stand-in for AMap's 2D CameraUpdate: a camera move, which a map that draws nothing ignores.
package com.amap.api.maps2d;

public class CameraUpdate {

	CameraUpdate() {
	}
}
