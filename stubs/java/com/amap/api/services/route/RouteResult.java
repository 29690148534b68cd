// Stand-in for the common part of AMap search's route results: the start and target searched.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {

	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;

	RouteResult(RouteSearch.FromAndTo fromAndTo) {
		this.startPos = fromAndTo.from;
		this.targetPos = fromAndTo.to;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}
}
