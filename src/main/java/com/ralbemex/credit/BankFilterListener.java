package com.ralbemex.credit;

import android.content.Intent;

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
    if (child == null) {
      return;
    }
    // "编辑关注" opens the editor of the followed banks, whose changes rebuild this filter.
    if ("EDITBANK_KEY".equals(child.getKey())) {
      activity.startActivity(new Intent(activity, MyCreditActivity.class));
      return;
    }
    CreditSaleActivity.searchKey.setBankKey(child.getKey());
    activity.filterTab.setMenuTitle(child.getTitle(), 0);
    activity.refreshContent();
  }
}
