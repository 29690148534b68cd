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

    MainHandler(FragmentMain fragmentmain)
    {
        main = fragmentmain;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Messages for a detached fragment are dropped. Otherwise the pull-to-refresh stops for
        // every code.
        if(!main.isAdded())
            return;
        String s;
        MainQuickData mainquickdata;
        BankInfo bankinfo;
        main.listView.stopRefresh();
        switch(message.what)
        {
        default:
            break;

        case 1048581: 
            ArrayList arraylist = (ArrayList)message.obj;
            // All sections are cleared before refilling, so repeated loads do not duplicate
            // entries.
            main.classItems.clear();
            main.hotNewsItems.clear();
            main.couponItems.clear();
            main.marketItems.clear();
            main.pointItems.clear();
            s = AppConfig.getInstance(main.getActivity()).getSavedBankIds();
            if(!TextUtils.isEmpty(s))
            {
                String as[] = s.split("#");
                // At most the first two saved '#'-separated bank IDs become type "2" quick
                // entries, ahead of server items.
                for(int k = 0; k < Math.min(2, as.length); k++)
                {
                    bankinfo = RalbemexMap.getBankInfoById(as[k]);
                    mainquickdata = new MainQuickData();
                    mainquickdata.setType("2");
                    mainquickdata.setTitle(bankinfo.getShortName());
                    // The picture URL is the local-image prefix followed by the bank's logo
                    // resource ID.
                    mainquickdata.setPicUrl((new StringBuilder("RALBEMEX.LOCAL.IMG")).append(bankinfo.getLogoResId()).toString());
                    mainquickdata.setTarget(bankinfo.getShortName());
                    main.classItems.add(mainquickdata);
                }

            }
            if(arraylist != null && arraylist.size() > 0)
            {
                Iterator iterator = arraylist.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    MainQuickData mainquickdata1 = (MainQuickData)iterator.next();
                    // Items with an empty type, or a type other than 1, 4, 5, 6 or 7, are skipped.
                    if(!TextUtils.isEmpty(mainquickdata1.getType()))
                        if("4".equals(mainquickdata1.getType()))
                        {
                            main.couponItems.add(mainquickdata1);
                        } else
                        if("5".equals(mainquickdata1.getType()))
                        {
                            main.marketItems.add(mainquickdata1);
                        } else
                        if("7".equals(mainquickdata1.getType()))
                        {
                            // No more than two point items are shown.
                            if(main.pointItems.size() < 2)
                                main.pointItems.add(mainquickdata1);
                        } else
                        if("1".equals(mainquickdata1.getType()))
                        {
                            // The cap of four includes the bank entries. With two saved banks,
                            // only two type "1" items fit.
                            if(main.classItems.size() < 4)
                                main.classItems.add(mainquickdata1);
                        } else
                        if("6".equals(mainquickdata1.getType()))
                            main.hotNewsItems.add(mainquickdata1);
                } while(true);
            }
            main.refreshAdapters();
            return;

        case 1048597: 
            String s2 = (String)message.obj;
            // An empty count leaves the title unchanged.
            if(!TextUtils.isEmpty(s2))
                main.setColoredTitle(main.marketMoreView, "\u66f4\u591a", "\u8d85\u5e02", (new StringBuilder(String.valueOf(s2))).append("\u5bb6").toString(), R.color.text_red);
            return;

        case 1048596: 
            String s1 = (String)message.obj;
            if(!TextUtils.isEmpty(s1))
                main.setColoredTitle(main.couponMoreView, "\u66f4\u591a", "\u4f18\u60e0", (new StringBuilder(String.valueOf(s1))).append("\u5bb6").toString(), R.color.text_blue);
            return;
        }
    }
}
