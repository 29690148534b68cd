/*
 * Fills FragmentMain's home screen lists from loaded data on the handler's thread. A successful
 * load clears every category list, adds quick entries for up to two saved bank ids, and sorts the
 * loaded items into the lists by type before refreshAdapters redraws them. Two further codes put a
 * count into the market or coupon "more" title. The pull-to-refresh view stops for each message
 * that reaches an attached fragment.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.BankInfo;
import com.ralbemex.data.RalbemexMap;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.Iterator;

class MainHandler extends Handler
{
    final FragmentMain main;

    MainHandler(FragmentMain fragment)
    {
        main = fragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(!main.isAdded())
            return;
        String savedBankIds;
        MainQuickData mainquickdata;
        BankInfo bankinfo;
        main.listView.stopRefresh();
        switch(message.what)
        {
        default:
            break;

        case AppConfig.RSL_LOAD_DATA_SUCCESS: 
            ArrayList items = (ArrayList)message.obj;
            main.classItems.clear();
            main.hotNewsItems.clear();
            main.couponItems.clear();
            main.marketItems.clear();
            main.pointItems.clear();
            // These are the '#'-joined ids that CardHandler records; only the first two become
            // type "2" entries, so "3#8#12" yields entries for 3 and 8.
            savedBankIds = AppConfig.getInstance(main.getActivity()).getSavedBankIds();
            if(!TextUtils.isEmpty(savedBankIds))
            {
                String bankIds[] = savedBankIds.split("#");
                for(int k = 0; k < Math.min(2, bankIds.length); k++)
                {
                    // Each saved id is expected to resolve to a BankInfo: its short name is used
                    // as both title and target, and its logo resource id is appended to a
                    // local-image prefix.
                    bankinfo = RalbemexMap.getBankInfoById(bankIds[k]);
                    mainquickdata = new MainQuickData();
                    mainquickdata.setType("2");
                    mainquickdata.setTitle(bankinfo.getShortName());
                    mainquickdata.setPicUrl((new StringBuilder("RALBEMEX.LOCAL.IMG")).append(bankinfo.getLogoResId()).toString());
                    mainquickdata.setTarget(bankinfo.getShortName());
                    main.classItems.add(mainquickdata);
                }

            }
            // Types 4, 5 and 6 go to coupons, markets and hot news with no limit. Type 7 keeps
            // only its first two items. Type 1 fills classItems up to four in total, counting the
            // bank entries, so with two banks at most two type 1 items fit. Empty or other types
            // are dropped.
            if(items != null && items.size() > 0)
            {
                Iterator iterator = items.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    MainQuickData item = (MainQuickData)iterator.next();
                    if(!TextUtils.isEmpty(item.getType()))
                        if("4".equals(item.getType()))
                        {
                            main.couponItems.add(item);
                        } else
                        if("5".equals(item.getType()))
                        {
                            main.marketItems.add(item);
                        } else
                        if("7".equals(item.getType()))
                        {
                            if(main.pointItems.size() < 2)
                                main.pointItems.add(item);
                        } else
                        if("1".equals(item.getType()))
                        {
                            if(main.classItems.size() < 4)
                                main.classItems.add(item);
                        } else
                        if("6".equals(item.getType()))
                            main.hotNewsItems.add(item);
                } while(true);
            }
            main.refreshAdapters();
            return;

        // Both count codes need a non-empty String and build the title with a fixed suffix,
        // coloured red for markets and blue for coupons; an empty count leaves the title
        // unchanged.
        case 1048597: 
            String marketCount = (String)message.obj;
            if(!TextUtils.isEmpty(marketCount))
                main.setColoredTitle(main.marketMoreView, "\u66f4\u591a", "\u8d85\u5e02", (new StringBuilder(String.valueOf(marketCount))).append("\u5bb6").toString(), R.color.text_red);
            return;

        case 1048596: 
            String couponCount = (String)message.obj;
            if(!TextUtils.isEmpty(couponCount))
                main.setColoredTitle(main.couponMoreView, "\u66f4\u591a", "\u4f18\u60e0", (new StringBuilder(String.valueOf(couponCount))).append("\u5bb6").toString(), R.color.text_blue);
            return;
        }
    }
}
