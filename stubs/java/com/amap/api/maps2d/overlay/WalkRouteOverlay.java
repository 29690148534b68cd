// Stand-in for AMap's 2D WalkRouteOverlay: keeps its WalkPath and puts the route's ends on the map.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

public class WalkRouteOverlay extends RouteOverlay {

	private final WalkPath path;

	public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
		super(map, start, end);
		this.path = path;
	}
}
