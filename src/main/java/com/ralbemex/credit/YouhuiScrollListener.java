/*
 * Pages the 优惠市集 list. onScroll stores in YouhuiActivity where the visible rows end and how many
 * rows the list holds, and onScrollStateChanged reads those fields when scrolling stops.
 */
package com.ralbemex.credit;

import android.view.View;
import android.widget.AbsListView;

/** 优惠市集滚动加载更多 */
class YouhuiScrollListener implements AbsListView.OnScrollListener {

  YouhuiScrollListener(YouhuiActivity activity) {
    this.activity = activity;
  }

  final YouhuiActivity activity;

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Loads the next page when the list comes to rest on its last row and more pages remain.
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !activity.isLoading
        && activity.lastVisibleItem >= activity.totalItemCount && activity.recordCount != null
        && activity.recordCount.getPn() < activity.recordCount.getTp()) {
      activity.footerView.setVisibility(View.VISIBLE);
      activity.loadData(true);
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Example: first 10 with 5 visible gives 15; with 15 rows in total, the list is at its end.
    activity.lastVisibleItem = firstVisibleItem + visibleItemCount;
    activity.totalItemCount = totalItemCount;
  }
}
