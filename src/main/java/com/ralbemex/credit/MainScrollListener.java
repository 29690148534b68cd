/*
 * Fades the home screen's top bar in as the list header scrolls up, reading the header's top
 * offset on each scroll event.
 */
package com.ralbemex.credit;

import android.view.View;
import android.widget.AbsListView;

import com.ralbemex.ui.XListView;
import com.huishuakapa33.credit.R;

class MainScrollListener
    implements XListView.ScrollListener
{
    final View header;
    final FragmentMain main;

    MainScrollListener(FragmentMain fragment, View view)
    {
        main = fragment;
        header = view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if(header != null)
        {
            int top = header.getTop();
            // Three bands of header top: above 30 the bar hides; from -30 to 30 it shows with a
            // transparent background; below -30 it takes the active colour with rising alpha.
            if(top > 30)
            {
                main.topBarView.setVisibility(View.GONE);
                return;
            }
            if(top < -30)
            {
                main.topBarView.setBackgroundResource(R.color.main_bar_act_color);
                // fade the bar in as the header scrolls away, capped at 220
                int alpha = (int)((0.8F * (((float)top * -1F) / 200F)) * 256F);
                if(alpha > 220)
                    alpha = 220;
                main.topBarView.getBackground().setAlpha(alpha);
                return;
            } else
            {
                main.topBarView.setVisibility(View.VISIBLE);
                main.topBarView.setBackgroundResource(R.color.transparent);
                return;
            }
        } else
        {
            return;
        }
    }

    @Override
    public void onScrollChanged(View view)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }
}
