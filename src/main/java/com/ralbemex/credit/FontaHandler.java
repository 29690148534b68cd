/*
 * Shows loaded items in FragmentFonta and ignores messages once the fragment is detached. A
 * successful load stores the list in the fragment's items field. If the list is null or empty, the
 * list view hides and a fixed hint shows. Otherwise the list shows, the hint hides and the items
 * go to the adapter. Other codes, network errors included, change nothing.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralbemex.util.AppConfig;

import java.util.ArrayList;

class FontaHandler extends Handler
{
    final FragmentFonta fonta;

    FontaHandler(FragmentFonta fragment)
    {
        fonta = fragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(!fonta.isAdded())
            return;
        switch(message.what)
        {
        default:
            break;

        case AppConfig.RSL_LOAD_DATA_SUCCESS: 
            fonta.items = (ArrayList)message.obj;
            if(fonta.items == null || fonta.items.size() <= 0)
            {
                fonta.listView.setVisibility(View.GONE);
                fonta.loadHintText.setText("暂无积分优惠商品");
                fonta.loadHintText.setVisibility(View.VISIBLE);
            } else
            {
                fonta.listView.setVisibility(View.VISIBLE);
                fonta.loadHintText.setVisibility(View.GONE);
                fonta.adapter.setData(fonta.items);
            }
            break;
        }
    }
}
