package com.ralbemex.credit;

import com.ralbemex.filter.FilterViewSingle;

/** The level filter of OpenCardListActivity: takes the chosen level and loads the list from page 1. */
class LevelFilterClickListener implements FilterViewSingle.SelectionListener {
    final OpenCardListActivity activity;

    LevelFilterClickListener(OpenCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterChanged(String title, String key) {
        activity.cardLevel = key;
        activity.filterTab.setMenuTitle(title, 2);
        activity.cardListView.startRefresh();
    }
}
