package com.ralbemex.credit;

import android.view.View;
import android.widget.AbsListView;

class FontaListScrollListener implements AbsListView.OnScrollListener {
    final FontaListActivity activity;

    FontaListScrollListener(FontaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when the list is idle, not empty, scrolled to the end, and not
        // already loading.
        if (!this.activity.listAdapter.isEmpty() && this.activity.itemCount == this.activity.visibleEnd && scrollState == SCROLL_STATE_IDLE && !this.activity.loadingPage) {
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
        // visibleEnd equals itemCount exactly when the last row is on screen.
        this.activity.visibleEnd = firstVisibleItem + visibleItemCount;
        this.activity.itemCount = totalItemCount;
    }
}
