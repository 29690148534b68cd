/*
 * Loads FragmentLBSList's next page when scrolling stops at the end of the list.
 */
package com.ralbemex.credit;

import android.view.View;
import android.widget.AbsListView;

class LbsListScrollListener
    implements android.widget.AbsListView.OnScrollListener
{
    final FragmentLBSList list;

    LbsListScrollListener(FragmentLBSList fragment)
    {
        list = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // pageIndex counts the rows up to the bottom of the view. For example, first 10 plus 5
        // visible gives 15, and it equals totalItemCount once the last row is on screen.
        list.pageIndex = firstVisibleItem + visibleItemCount;
        list.pageSize = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // A further search starts only when the list is non-empty, idle at the bottom, not already
        // loading, and loadedPages is below totalCount; the footer then shows.
        if(!list.adapter.isEmpty() && list.pageSize == list.pageIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !list.loading && list.loadedPages < list.totalCount)
        {
            list.startSearch();
            list.loadMoreFooter.setVisibility(View.VISIBLE);
        }
    }
}
