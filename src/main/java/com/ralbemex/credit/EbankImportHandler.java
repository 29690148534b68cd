/*
 * Main-thread receiver for the bank-import fragment. Every message first dismisses any progress
 * dialog, then msg.what picks an update to the countdown, tip text, bank list, code-sending
 * controls or error display. Countdown ticks carry the number in arg1; other results come in
 * msg.obj as text, a number in text form or a list. Several codes share the same reset of
 * countdownText, resendButton and hintLayout.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralbemex.util.AppConfig;

import java.util.List;

class EbankImportHandler extends Handler {
    final EbankImportFragment fragment;

    EbankImportHandler(EbankImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.fragment.progressDialog != null) {
            this.fragment.progressDialog.dismiss();
        }
        switch (msg.what) {
            // Code 60 ticks show the remaining seconds with an "S" suffix. At 0 or below, the
            // countdown is hidden and the resend button shown again: arg1 = 1 shows "1S", while
            // arg1 = 0 swaps in the button.
            case 60: {
                int arg1 = msg.arg1;
                if (arg1 > 0) {
                    this.fragment.countdownText.setText(arg1 + "S");
                    return;
                }
                this.fragment.countdownText.setVisibility(View.GONE);
                this.fragment.resendButton.setVisibility(View.VISIBLE);
                this.fragment.resendButton.setText("重新获取");
                this.fragment.hintLayout.setVisibility(View.INVISIBLE);
                return;
            }
            // Code 300 is what CountdownRunnable sends, so the tip text shows its remaining
            // seconds from 300 down to 0.
            case 300: {
                int arg1 = msg.arg1;
                this.fragment.tipText.setText("" + arg1);
                return;
            }
            case AppConfig.NETWORK_ERROR:
                this.fragment.showNetworkError();
                return;
            case AppConfig.RSL_LOAD_DATA_SUCCESS:
                // The received list replaces the fragment's bank list before buildBankGrid runs.
                this.fragment.bankList = (List) msg.obj;
                this.fragment.buildBankGrid();
                return;
            case 1048598:
                this.fragment.contentLayout.setVisibility(View.VISIBLE);
                this.fragment.loadingView.setVisibility(View.GONE);
                this.fragment.requestBankList();
                return;
            case 1048599:
                // msg.obj is turned into text and then parsed, so it must be a whole number in
                // decimal form such as 60 or "60"; anything else throws NumberFormatException.
                this.fragment.countdownSeconds = Integer.parseInt(String.valueOf(msg.obj));
                this.fragment.startCountdown();
                return;
            case 1048600:
                this.fragment.showMessage(String.valueOf(msg.obj));
                this.fragment.resetForm();
                return;
            case 1048601:
                // msg.obj must not be null here, because toString is called on it directly rather
                // than through String.valueOf as in the other branches.
                this.fragment.countdownText.setVisibility(View.VISIBLE);
                this.fragment.resendButton.setVisibility(View.GONE);
                this.fragment.statusText.setText(msg.obj.toString());
                this.fragment.hintLayout.setVisibility(View.VISIBLE);
                this.fragment.onCodeSent();
                return;
            case 1048602:
                // String.valueOf turns a null obj into the text "null" rather than throwing.
                this.fragment.showMessage(String.valueOf(msg.obj));
                this.fragment.countdownText.setVisibility(View.GONE);
                this.fragment.resendButton.setVisibility(View.VISIBLE);
                this.fragment.resendButton.setText("重新获取");
                this.fragment.hintLayout.setVisibility(View.INVISIBLE);
                return;
            case 1048603:
                this.fragment.countdownSeconds = Integer.parseInt(String.valueOf(msg.obj));
                this.fragment.startCountdown();
                return;
            case 1048604:
                this.fragment.showMessage(String.valueOf(msg.obj));
                this.fragment.countdownText.setVisibility(View.GONE);
                this.fragment.resendButton.setVisibility(View.VISIBLE);
                this.fragment.resendButton.setText("重新获取");
                this.fragment.hintLayout.setVisibility(View.INVISIBLE);
                return;
            default:
                return;
        }
    }
}
