/*
 * Triggers load-more once scrolling stops with the final row on screen: onScroll records whether
 * the last item is visible, and onScrollStateChanged acts on that flag.
 */
package com.ralbemex.credit;

import android.widget.AbsListView;

/** 滚动加载更多监听 */
class GonglueScrollListener implements AbsListView.OnScrollListener {

  GonglueScrollListener(GonglueFragment fragment) {
    this.fragment = fragment;
  }

  final GonglueFragment fragment;

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (fragment.isLastItemVisible && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      fragment.loadMore();
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // With 20 items the flag is set only while position 19 is the last visible one.
    if (view.getLastVisiblePosition() == totalItemCount - 1) {
      fragment.isLastItemVisible = true;
    } else {
      fragment.isLastItemVisible = false;
    }
  }
}
