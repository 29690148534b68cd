/*
 * Refreshes FragmentLBSMap's markers when code 1001 arrives, but only while the fragment is
 * attached and its pendingRefresh flag is set; other codes are ignored.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

class LbsMapHandler extends Handler
{
    final FragmentLBSMap map;

    LbsMapHandler(FragmentLBSMap fragment)
    {
        map = fragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(!map.isAdded())
            return;
        super.handleMessage(message);
        switch(message.what)
        {
        default:
            break;

        case 1001: 
            if(map.pendingRefresh)
                map.refreshMarkers();
            break;
        }
    }
}
