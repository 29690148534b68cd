package com.ralbemex.credit;

import com.ralbemex.data.FilterItemData;
import com.ralbemex.filter.FilterViewMulti;

/** 银行筛选: a bank's simple name, FOCUSBANK_KEY for the followed banks, or "" for all banks. */
class BankFilterListener implements FilterViewMulti.FilterViewListener {

  BankFilterListener(CreditSaleActivity activity) {
    this.activity = activity;
  }

  final CreditSaleActivity activity;

  @Override
  public void onFilterSelected(int parentPos, int childPos, FilterItemData parent, FilterItemData child) {
    // "编辑关注" has no list of its own to filter by.
    if (child == null || "EDITBANK_KEY".equals(child.getKey())) {
      return;
    }
    CreditSaleActivity.searchKey.setBankKey(child.getKey());
    activity.filterTab.setMenuTitle(child.getTitle(), 0);
    activity.refreshContent();
  }
}
