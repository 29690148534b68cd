package com.ralbemex.credit;

import com.ralbemex.ui.CaiyiSwitchTitle;

/** 税前/税后收入切换监听 */
class TitleSwitchListener implements CaiyiSwitchTitle.OnTabSelectedListener {

  TitleSwitchListener(WuXianToolActivity wuXianToolActivity) {
    activity = wuXianToolActivity;
  }

  final WuXianToolActivity activity;

  /**
   * Tab 0 is pre-tax income, tab 1 take-home income; the input is read that way at calculation.
   */
  @Override
  public void onTabSelected(int id) {
    activity.beforeTax = id == 0;
    activity.highlightTab(activity.beforeTax);
  }
}
