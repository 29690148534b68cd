package com.ralbemex.credit;

import com.ralbemex.ui.CaiyiSwitchTitle;

/** A tab of the favourites screen shows its fragment. */
class TabSwitchListener implements CaiyiSwitchTitle.OnTabSelectedListener {

  TabSwitchListener(MyFavourateActivity activity) {
    this.activity = activity;
  }

  final MyFavourateActivity activity;

  @Override
  public void onTabSelected(int position) {
    activity.showTab(position);
  }
}
