/*
 * Main-thread receiver for the email-import fragment. Every message first dismisses any progress
 * dialog, then msg.what selects a countdown tick, an error message, a countdown start, or a change
 * to the send controls. Countdown lengths arrive as a number in msg.obj, and ticks arrive in arg1.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralbemex.util.AppConfig;

class EmailImportHandler extends Handler {
    final EmailImportFragment fragment;

    EmailImportHandler(EmailImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.fragment.progressDialog != null) {
            this.fragment.progressDialog.dismiss();
        }
        switch (msg.what) {
            case 60:
                int arg1 = msg.arg1;
                // Negative ticks are ignored, so the text keeps its last value, such as 0.
                if (arg1 >= 0) {
                    this.fragment.countdownText.setText("" + arg1);
                    return;
                }
                return;
            case AppConfig.NETWORK_ERROR:
                this.fragment.showMessage(String.valueOf(msg.obj));
                return;
            case AppConfig.RSL_LOAD_DATA_SUCCESS:
                // msg.obj must be a decimal integer for the parse to succeed; the value is stored
                // in countdownSeconds before startCountdown is called.
                this.fragment.countdownSeconds = Integer.parseInt(String.valueOf(msg.obj));
                this.fragment.startCountdown();
                return;
            case 1048603:
                this.fragment.countdownSeconds = Integer.parseInt(String.valueOf(msg.obj));
                this.fragment.startCountdown();
                return;
            case 1048604:
                this.fragment.showMessage(String.valueOf(msg.obj));
                this.fragment.resetSendButton();
                this.fragment.codeInput.setText("");
                return;
            // Swaps the send area for the progress area, then clears the code and resets the send
            // button.
            case 1048605:
                this.fragment.sendArea.setVisibility(View.GONE);
                this.fragment.progressArea.setVisibility(View.VISIBLE);
                this.fragment.codeInput.setText("");
                this.fragment.resetSendButton();
                return;
            default:
                return;
        }
    }
}
