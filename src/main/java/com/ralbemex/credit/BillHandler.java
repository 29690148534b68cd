/*
 * Applies bill-load results to FragmentBill and skips any message that arrives after the fragment
 * is detached. Each message first closes an open progress dialog. A successful load replaces the
 * adapter data and the fragment's own bills list, then opens the first group. Code 1048582
 * forwards a CardData to the fragment's listener, and a network error shows its text as a toast.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

import com.ralbemex.data.CardData;
import com.ralbemex.util.AppConfig;

import java.util.ArrayList;

class BillHandler extends Handler
{
    final FragmentBill bill;

    BillHandler(FragmentBill fragment)
    {
        bill = fragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(bill.isAdded())
        {
            super.handleMessage(message);
            if(bill.progressDialog != null && bill.progressDialog.isShowing())
                bill.progressDialog.dismiss();
            switch(message.what)
            {
            default:
                break;

            case AppConfig.RSL_LOAD_DATA_SUCCESS: 
                try
                {
                    ArrayList bills = (ArrayList)message.obj;
                    // A null or empty list leaves the bills on screen untouched, so a reload with
                    // no results keeps the earlier data.
                    if(bills != null && bills.size() > 0)
                    {
                        bill.billAdapter.setData(bills);
                        bill.billAdapter.notifyDataSetChanged();
                        bill.bills.clear();
                        bill.bills.addAll(bills);
                        bill.expandableListView.expandGroup(0);
                    }
                }
                catch(Exception exception)
                {
                    // A failure in the block above, such as obj being a String rather than a list,
                    // lands here, and a non-null obj is then shown as toast text.
                    if(message.obj != null)
                    {
                        bill.showToast((String)message.obj);
                        return;
                    }
                }
                break;

            case 1048582: 
                bill.listener.onCardSelected((CardData)message.obj);
                break;

            case AppConfig.NETWORK_ERROR: 
                if(message.obj != null)
                    bill.showToast((String)message.obj);
                break;
            }
        }
    }
}
