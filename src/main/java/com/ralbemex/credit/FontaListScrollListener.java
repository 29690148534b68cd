package com.ralbemex.credit;

import android.view.View;
import android.widget.AbsListView;

class FontaListScrollListener implements AbsListView.OnScrollListener {
    final FontaListActivity activity;

    FontaListScrollListener(FontaListActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when the list is idle, not empty, scrolled to the end, and not
        // already loading.
        if (!this.activity.listAdapter.isEmpty() && this.activity.headerOffset == this.activity.footerOffset && scrollState == SCROLL_STATE_IDLE && !this.activity.showingList) {
            if (this.activity.pageNumber >= this.activity.pageCount) {
                // Adds spacerView only while exactly one footer is attached, so repeated scrolls
                // don't stack spacers.
                if (this.activity.listView.getFooterViewsCount() == 1) {
                    this.activity.listView.addFooterView(this.activity.spacerView);
                }
                return;
            }
            this.activity.showListLoading();
            this.activity.footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The two offsets are equal exactly when the last row is on screen.
        this.activity.footerOffset = firstVisibleItem + visibleItemCount;
        this.activity.headerOffset = totalItemCount;
    }
}
