/*
 * XListView load-more callback that asks GonglueFragment for more data by calling loadData with
 * false.
 */
package com.ralbemex.credit;

import com.ralbemex.ui.XListView;

/** 点击加载更多监听 */
class GonglueLoadMoreListener implements XListView.IXListViewLoadMore {

  GonglueLoadMoreListener(GonglueFragment fragment) {
    this.fragment = fragment;
  }

  final GonglueFragment fragment;

  @Override
  public void onLoadMore() {
    fragment.loadData(false);
  }
}
