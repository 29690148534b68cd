/*
 * Counts down from 300 to 0, sending one message per second to the fragment's handler with what =
 * 300 and the remaining seconds in arg1. It sleeps between sends, so it has to run off the main
 * thread.
 */
package com.ralbemex.credit;

import android.os.Message;

class CountdownRunnable implements Runnable {
    final EbankImportFragment fragment;

    CountdownRunnable(EbankImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int i = 300;
        while (i >= 0) {
            Message msg = Message.obtain();
            msg.what = 300;
            msg.arg1 = i;
            this.fragment.handler.sendMessage(msg);
            try {
                Thread.sleep(1000);
                i--;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
