/*
 * Switches the result list between its two adapters when the tab changes, remembering the selected
 * tab id in the activity.
 */
package com.ralbemex.credit;

import com.ralbemex.ui.CaiyiSwitchTitle;

class HouseLoanResultTabListener implements CaiyiSwitchTitle.OnTabSelectedListener {

  HouseLoanResultTabListener(HouseLoanResultActivity houseLoanResultActivity) {
    activity = houseLoanResultActivity;
  }

  final HouseLoanResultActivity activity;

  @Override
  public void onTabSelected(int id) {
    activity.selectedTab = id;
    // Ids other than 0 and 1 are still stored but leave the current adapter in place.
    switch (id) {
      case 0:
        activity.resultListView.setAdapter(activity.firstAdapter);
        break;
      case 1:
        activity.resultListView.setAdapter(activity.secondAdapter);
        break;
    }
  }
}
