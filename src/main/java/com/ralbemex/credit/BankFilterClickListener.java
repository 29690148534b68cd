package com.ralbemex.credit;

import com.ralbemex.filter.FilterViewSingle;

/** The bank filter of OpenCardListActivity: takes the chosen bank and loads the list from page 1. */
class BankFilterClickListener implements FilterViewSingle.SelectionListener {
    final OpenCardListActivity activity;

    BankFilterClickListener(OpenCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterChanged(String title, String key) {
        activity.bankId = key;
        activity.filterTab.setFirstMenuTitle(title);
        activity.cardListView.startRefresh();
    }
}
