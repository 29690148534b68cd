package com.ralbemex.credit;

import com.ralbemex.filter.FilterViewSingle;

class FontaListCategoryFilterListener implements FilterViewSingle.SelectionListener {
    final FontaListActivity activity;

    FontaListCategoryFilterListener(FontaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterChanged(String title, String key) {
        // title is ignored. Only key becomes the category, and the list resets before the popup
        // closes.
        this.activity.categoryId = key;
        this.activity.listView.reset();
        this.activity.dismissPopup();
    }
}
