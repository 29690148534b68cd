/*
 * Delivers statement-load results to FragmentBillStatement while it is attached. A non-null list
 * hides the hint view, replaces the fragment's statements list and gives that list to the adapter.
 * The first group is opened only when there is at least one entry, because expandGroup(0) needs a
 * group 0. A network error shows a fixed friendly toast and then the message text.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralbemex.util.AppConfig;

import com.huishuakapa33.credit.R;

import java.util.ArrayList;

class BillStatementHandler extends Handler
{
    final FragmentBillStatement statement;

    BillStatementHandler(FragmentBillStatement fragment)
    {
        statement = fragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        if(statement.isAdded())
            switch(message.what)
            {
            default:
                break;

            case AppConfig.RSL_LOAD_DATA_SUCCESS: 
                ArrayList statements = (ArrayList)message.obj;
                if(statements != null)
                {
                    statement.hintView.setVisibility(View.GONE);
                    // An empty but non-null list still clears the old statements; only a null obj
                    // leaves them, and the hint, as they were.
                    statement.statements.clear();
                    statement.statements.addAll(statements);
                    statement.adapter.setData(statement.statements);
                    statement.adapter.notifyDataSetChanged();
                    if(statements.size() > 0)
                        statement.listView.expandGroup(0);
                }
                break;

            case AppConfig.NETWORK_ERROR: 
                Toast.makeText(statement.getActivity(), R.string.friendly_error_toast, Toast.LENGTH_SHORT).show();
                Toast.makeText(statement.getActivity(), (String)message.obj, Toast.LENGTH_SHORT).show();
                break;
            }
    }
}
