package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

/**
 * Routes bank-list results to BankListActivity. Error goes to showEmptyOrError, and data goes to
 * onBanksLoaded. Other codes are ignored.
 */
class BankListHandler extends Handler
{
    final BankListActivity activity;

    BankListHandler(BankListActivity banklistactivity)
    {
        activity = banklistactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1048576:
            activity.showEmptyOrError();
            return;

        case 1048581:
            activity.onBanksLoaded(message);
            return;

        default:
            return;
        }
    }
}
