/*
 * Applies the chosen offer type: it sets the type key on the shared static search key, shows the
 * title on filter tab 3, and reloads the list.
 */
package com.ralbemex.credit;

import com.ralbemex.filter.FilterViewSingle;

/** 优惠类型筛选: "" for all offers. */
class DiscountFilterListener implements FilterViewSingle.SelectionListener {

  DiscountFilterListener(CreditSaleActivity activity) {
    this.activity = activity;
  }

  final CreditSaleActivity activity;

  @Override
  public void onFilterChanged(String title, String key) {
    CreditSaleActivity.searchKey.setTypeKey(key);
    activity.filterTab.setMenuTitle(title, 3);
    activity.refreshContent();
  }
}
