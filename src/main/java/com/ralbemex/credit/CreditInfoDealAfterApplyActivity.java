/*
 * Waits for the report: each tap on refresh posts a StatusRequest, and the Handler parses the
 * reply's text as the new state. onStateChanged stores the state in AppConfig and, unless it is
 * still 301, opens the page for that state and closes this one.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.huishuakapa33.credit.R;
import com.ralbemex.network.StatusRequest;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;

import java.util.HashMap;

/**
 * Waiting after the application (state 301): a refresh asks the server for the state; once the
 * report is ready (310) the credit-centre login opens.
 */
public class CreditInfoDealAfterApplyActivity extends BaseActivity implements View.OnClickListener {

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgress();
            switch (msg.what) {
                case AppConfig.RSL_LOAD_DATA_SUCCESS:
                    // desc is the state
                    onStateChanged(Integer.parseInt((String) msg.obj));
                    break;
                // Code 1048582 is treated like a network error and shown as a toast of the message
                // text.
                case 1048582:
                case AppConfig.NETWORK_ERROR:
                    showToast((String) msg.obj);
                    break;
                case AppConfig.NETWORK_SESSION_RENEW:
                    CommonUtils.launchSessionRenew(CreditInfoDealAfterApplyActivity.this);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditinfo_dealafterapply);
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.creditinfo_title);
        findViewById(R.id.creditinfo_refresh).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.creditinfo_refresh:
                // The progress indicator shown here is hidden by the Handler on whatever reply
                // comes back.
                showProgress();
                new StatusRequest(this, handler, AppConfig.getInstance(this).getCreditStatusUrl(),
                        new HashMap<String, String>()).start();
                break;
        }
    }

    /**
     * For example, 301 keeps this page and shows a toast, 310 opens the login, 400 or more opens
     * the report list, and any other value, such as 200, goes to CreditInfoMainActivity.
     */
    void onStateChanged(int state) {
        AppConfig.getInstance(this).setCreditLoginState(state);
        if (state == 301) {
            showToast("报告生成中，请稍后再查");
            return;
        }
        Class<?> next = CreditInfoMainActivity.class;
        if (state == 310) {
            next = CreditInfoLoginActivity.class;
        } else if (state >= 400) {
            next = CreditInfoAccountListActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
