package com.ralbemex.credit;

import com.ralbemex.filter.FilterViewSingle;

/** The theme filter of OpenCardListActivity: takes the chosen theme and loads the list from page 1. */
class ThemeFilterClickListener implements FilterViewSingle.SelectionListener {
    final OpenCardListActivity activity;

    ThemeFilterClickListener(OpenCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterChanged(String title, String key) {
        activity.themeId = key;
        activity.filterTab.setMenuTitle(title, 1);
        activity.cardListView.startRefresh();
    }
}
