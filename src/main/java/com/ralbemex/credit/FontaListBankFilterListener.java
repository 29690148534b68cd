package com.ralbemex.credit;

import com.ralbemex.filter.FilterViewSingle;

class FontaListBankFilterListener implements FilterViewSingle.SelectionListener {
    final FontaListActivity activity;

    FontaListBankFilterListener(FontaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterChanged(String name, String value) {
        // A new bank rebuilds the category filter and clears the category choice to "".
        this.activity.bankId = value;
        this.activity.setBankSelectText(name);
        this.activity.listView.reset();
        this.activity.buildCategoryFilter();
        this.activity.categoryId = "";
        this.activity.dismissPopup();
    }
}
