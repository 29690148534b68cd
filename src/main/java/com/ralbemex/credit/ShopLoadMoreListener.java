package com.ralbemex.credit;

import com.ralbemex.ui.LoadMoreListView;

/** Loads the next page of shops when the list reaches its end. */
class ShopLoadMoreListener implements LoadMoreListView.LoadMoreListener {

  ShopLoadMoreListener(OtherShopActivity activity) {
    this.activity = activity;
  }

  final OtherShopActivity activity;

  @Override
  public void loadMore() {
    OtherShopActivity.requestShops(activity, true);
  }
}
