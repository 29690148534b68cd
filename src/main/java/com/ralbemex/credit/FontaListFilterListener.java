package com.ralbemex.credit;

import com.ralbemex.filter.FilterViewSingle;

class FontaListFilterListener implements FilterViewSingle.SelectionListener {
    final FontaListActivity activity;

    FontaListFilterListener(FontaListActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onFilterChanged(String parent, String child) {
        // parent is ignored. Only child becomes the category, and the list resets before the popup
        // closes.
        this.activity.categoryId = child;
        this.activity.listView.reset();
        this.activity.dismissPopup();
    }
}
