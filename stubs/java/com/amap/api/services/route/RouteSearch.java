// Stand-in for AMap's route search server: works the route out from the two points and answers on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every route goes straight along the meridian of the start, then straight along the parallel
 * of the target: north or south first, then east or west. Modes, city and night buses don't
 * change it. Code 0 is success.
 */
public class RouteSearch {

	public interface OnRouteSearchListener {

		void onBusRouteSearched(BusRouteResult result, int errorCode);

		void onDriveRouteSearched(DriveRouteResult result, int errorCode);

		void onWalkRouteSearched(WalkRouteResult result, int errorCode);
	}

	public static class FromAndTo {

		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class BusRouteQuery {

		final FromAndTo fromAndTo;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class DriveRouteQuery {

		final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class WalkRouteQuery {

		final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	private static final double EARTH_RADIUS = 6371000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		final BusRouteResult result = new BusRouteResult(query.fromAndTo, Collections.singletonList(
				new BusPath(length(walkSteps(query.fromAndTo)))));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onBusRouteSearched(result, 0);
				}
			}
		});
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		final DriveRouteResult result = new DriveRouteResult(query.fromAndTo, Collections.singletonList(
				new DrivePath(length(walkSteps(query.fromAndTo)))));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDriveRouteSearched(result, 0);
				}
			}
		});
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		List<WalkStep> steps = walkSteps(query.fromAndTo);
		final WalkRouteResult result = new WalkRouteResult(query.fromAndTo, Collections.singletonList(
				new WalkPath(length(steps), steps)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onWalkRouteSearched(result, 0);
				}
			}
		});
	}

	/** The north/south stretch, the turn into the east/west stretch, and the arrival. */
	private static List<WalkStep> walkSteps(FromAndTo fromAndTo) {
		LatLonPoint from = fromAndTo.from;
		LatLonPoint to = fromAndTo.to;
		LatLonPoint corner = new LatLonPoint(to.getLatitude(), from.getLongitude());
		float northSouth = distance(from, corner);
		float eastWest = distance(corner, to);
		boolean north = to.getLatitude() > from.getLatitude();
		boolean east = to.getLongitude() > from.getLongitude();
		List<WalkStep> steps = new ArrayList<>();
		// Facing north, east is on the right; facing south, it is on the left.
		String turn = northSouth == 0 ? "直行" : (north == east ? "右转" : "左转");
		// A step's action is what follows it: the turn into the east/west stretch, or "" for the arrival.
		if (northSouth > 0) {
			steps.add(new WalkStep("向" + (north ? "北" : "南") + "步行" + (int) northSouth + "米", eastWest > 0 ? turn : "",
					northSouth));
		}
		if (eastWest > 0) {
			steps.add(new WalkStep(turn + "，向" + (east ? "东" : "西") + "步行" + (int) eastWest + "米", "",
					eastWest));
		}
		steps.add(new WalkStep("到达终点", "", 0));
		return steps;
	}

	private static float length(List<WalkStep> steps) {
		float length = 0;
		for (WalkStep step : steps) {
			length += step.getDistance();
		}
		return length;
	}

	/** Great-circle distance in metres (haversine). */
	private static float distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)));
	}
}
