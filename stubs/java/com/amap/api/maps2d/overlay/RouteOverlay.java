// Stand-in for the common part of AMap's 2D route overlays: start and end markers, and a camera fit to them.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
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

	/** Centres on the route and zooms so both ends are in view (one zoom level halves the span). */
	public void zoomToSpan() {
		double span = Math.max(Math.abs(start.latitude - end.latitude),
				Math.abs(start.longitude - end.longitude));
		float zoom = span == 0 ? 16 : (float) Math.max(3, Math.min(18, Math.log(180 / span) / Math.log(2)));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((start.latitude + end.latitude) / 2,
				(start.longitude + end.longitude) / 2), zoom));
	}
}
