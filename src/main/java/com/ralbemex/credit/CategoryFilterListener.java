/*
 * Writes the picked channel keys into CreditSaleActivity's shared static searchKey, shows the
 * picked title on filter tab 1 and refreshes the content.
 */
package com.ralbemex.credit;

import com.ralbemex.data.FilterItemData;
import com.ralbemex.filter.FilterViewMulti;

/** 分类筛选: the channel key, and the sub-category key when one is picked. */
class CategoryFilterListener implements FilterViewMulti.FilterViewListener {

  CategoryFilterListener(CreditSaleActivity activity) {
    this.activity = activity;
  }

  final CreditSaleActivity activity;

  @Override
  public void onFilterSelected(int parentPos, int childPos, FilterItemData parent, FilterItemData child) {
    CreditSaleActivity.searchKey.setChannelKeyLv1(parent.getKey());
    // An empty string clears the sub-category key when only the parent level is picked.
    CreditSaleActivity.searchKey.setChannelKeyLv2(child == null ? "" : child.getKey());
    activity.filterTab.setMenuTitle(child == null ? parent.getTitle() : child.getTitle(), 1);
    activity.refreshContent();
  }
}
