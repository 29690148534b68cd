/*
 * Applies a bank filter choice: it stores the key as bankId, shows the title, resets the list,
 * rebuilds the category filter and closes the popup.
 */
package com.ralbemex.credit;

import com.ralbemex.filter.FilterViewSingle;

class FontaListBankFilterListener implements FilterViewSingle.SelectionListener {
    final FontaListActivity activity;

    FontaListBankFilterListener(FontaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterChanged(String title, String key) {
        this.activity.bankId = key;
        this.activity.setBankSelectText(title);
        this.activity.listView.reset();
        this.activity.buildCategoryFilter();
        // categoryId is cleared only after buildCategoryFilter runs, so that call still sees the
        // previous category.
        this.activity.categoryId = "";
        this.activity.dismissPopup();
    }
}
