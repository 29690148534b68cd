package com.ralbemex.credit;

import android.view.View;
import android.widget.AbsListView;

/**
 * Loads OpenCardListActivity's next page when the list stops at its last row, while no page is
 * being requested and pages remain (totalCount holds the reply's page count).
 */
class CardScrollListener implements AbsListView.OnScrollListener {
    final OpenCardListActivity activity;

    CardScrollListener(OpenCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && activity.lastVisibleItem >= view.getCount() - 1
                && !activity.requested && activity.pageNum < activity.totalCount) {
            activity.loadMoreFooter.setVisibility(View.VISIBLE);
            activity.reload();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.firstVisibleItem = firstVisibleItem;
        activity.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }
}
