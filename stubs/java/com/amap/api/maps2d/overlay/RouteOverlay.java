// Stand-in for the common part of AMap's 2D route overlays: start and end markers.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

abstract class RouteOverlay {

	private final AMap map;
	private final LatLng start;
	private final LatLng end;
	private final List<Marker> markers = new ArrayList<>();

	RouteOverlay(AMap map, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
	}

	public void addToMap() {
		markers.add(map.addMarker(new MarkerOptions().position(start).title("起点")));
		markers.add(map.addMarker(new MarkerOptions().position(end).title("终点")));
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

	/** The map draws nothing, so there is no view to fit to the route. */
	public void zoomToSpan() {
	}
}
