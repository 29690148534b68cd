package com.ralbemex.credit;

import android.view.View;
import android.widget.AbsListView;

import com.ralbemex.ui.XListView;
import com.huishuakapa33.credit.R;

/**
 * Shows, hides or tints the top bar from the header's top offset.
 */
class MainScrollListener
    implements XListView.ScrollListener
{
    final View header;
    final FragmentMain main;

    MainScrollListener(FragmentMain fragmentmain, View view)
    {
        main = fragmentmain;
        header = view;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        if(header != null)
        {
            int l = header.getTop();
            // Above 30 px the bar is hidden. Between -30 and 30 it is shown transparent.
            if(l > 30)
            {
                main.topBarView.setVisibility(8);
                return;
            }
            if(l < -30)
            {
                main.topBarView.setBackgroundResource(R.color.main_bar_act_color);
                // fade the bar in as the header scrolls away, capped at 220
                int i1 = (int)((0.8F * (((float)l * -1F) / 200F)) * 256F);
                // For example, top -100 gives 0.8 × 0.5 × 256 = 102. From about -215 upward in
                // scroll distance, the cap of 220 applies.
                if(i1 > 220)
                    i1 = 220;
                main.topBarView.getBackground().setAlpha(i1);
                return;
            } else
            {
                main.topBarView.setVisibility(0);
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
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
    }
}
