package com.ralbemex.credit;

import android.widget.AbsListView;

/**
 * Triggers loading of more LBS results when the list is scrolled to its end and comes to rest.
 */
class LbsListScrollListener
    implements android.widget.AbsListView.OnScrollListener
{
    final FragmentLBSList list;

    LbsListScrollListener(FragmentLBSList fragmentlbslist)
    {
        list = fragmentlbslist;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        // pageIndex stores first visible plus visible count, and pageSize stores the total. For
        // example, 10 + 10 against a total of 20 means the last row is showing.
        list.pageIndex = i + j;
        list.pageSize = k;
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // Loads only when the list is non-empty, at its end and idle (state 0), with no load
        // running and loadedPages below totalCount.
        if(!list.adapter.isEmpty() && list.pageSize == list.pageIndex && i == 0 && !list.loading && list.loadedPages < list.totalCount)
        {
            list.startSearch();
            list.loadMoreFooter.setVisibility(0);
        }
    }
}
