/*
 * Redraws LBSMapActivity's map with one bus route when the route pager settles on a new page. It
 * reads busRouteResult and pathIndex and writes pathIndex and the map directly, so it relies on
 * the activity having stored a search result first.
 */
package com.ralbemex.credit;

import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.ralbemex.ui.MyHorizontalScrollView;

/** Draws the bus route whose page the user swiped to. */
class ScrollCompleteListener implements MyHorizontalScrollView.OnScrollCompleteListener {

  ScrollCompleteListener(LBSMapActivity activity) {
    this.activity = activity;
  }

  final LBSMapActivity activity;

  @Override
  public void onScrollComplete(int index) {
    // Skips when no bus search has finished, when the page is the one already drawn, or when the
    // page has no path, for example a fourth page with three paths.
    if (activity.busRouteResult == null || index == activity.pathIndex
        || index >= activity.busRouteResult.getPaths().size()) {
      return;
    }
    activity.pathIndex = index;
    // Clears everything on the map, not only the previous route. zoomToSpan below then fits the
    // camera to the new route.
    activity.aMap.clear();
    BusRouteOverlay busOverlay = new BusRouteOverlay(activity, activity.aMap,
        activity.busRouteResult.getPaths().get(index), activity.busRouteResult.getStartPos(),
        activity.busRouteResult.getTargetPos());
    busOverlay.removeFromMap();
    busOverlay.addToMap();
    busOverlay.zoomToSpan();
  }
}
