/*
 * Stores the tapped tab id in HouseLoanActivity and then has the activity redraw the content for
 * that tab.
 */
package com.ralbemex.credit;

import com.ralbemex.ui.CaiyiSwitchTitle;

/** 选项卡切换监听 */
class HouseLoanTabListener implements CaiyiSwitchTitle.OnTabSelectedListener {

  HouseLoanTabListener(HouseLoanActivity houseLoanActivity) {
    activity = houseLoanActivity;
  }

  final HouseLoanActivity activity;

  @Override
  public void onTabSelected(int id) {
    activity.selectedTab = id;
    activity.updateTabContent();
  }
}
