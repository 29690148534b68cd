/*
 * Forwards a horizontal list's touch-intercept requests to the fragment's listView, so the outer
 * list stops or resumes taking touch events while the inner list scrolls.
 */
package com.ralbemex.credit;

import com.ralbemex.ui.HorizontalListView;

class ApplyCardTouchListener implements HorizontalListView.TouchInterceptListener
{
    final FragmentApplyCard card;

    ApplyCardTouchListener(FragmentApplyCard fragment)
    {
        card = fragment;
    }

    @Override
    public void setParentIntercept(boolean flag)
    {
        if(flag)
            card.listView.requestDisallowInterceptTouchEvent(true);
        else
            card.listView.requestDisallowInterceptTouchEvent(false);
    }
}
