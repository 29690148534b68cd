/*
 * Routes loader results back to BankListActivity on the handler's thread: a network error shows
 * the empty-or-error view, a successful load hands the whole message to onBanksLoaded, and other
 * codes are ignored.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

import com.ralbemex.util.AppConfig;

class BankListHandler extends Handler
{
    final BankListActivity activity;

    BankListHandler(BankListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case AppConfig.NETWORK_ERROR:
            activity.showEmptyOrError();
            return;

        case AppConfig.RSL_LOAD_DATA_SUCCESS:
            activity.onBanksLoaded(message);
            return;

        default:
            return;
        }
    }
}
