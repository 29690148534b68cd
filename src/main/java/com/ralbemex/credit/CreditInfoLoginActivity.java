/*
 * Checks that the login name and password are non-empty after trimming, encrypts the password with
 * AESUtils and posts both with ResultRequest. The Handler hides the progress indicator and then
 * acts on the code. On 9001 it sets the credit login state to 400 and replaces this page with the
 * report list. 9002 and network errors are shown as toasts and leave the form open for another
 * try. A session-renew reply starts renewal and closes the page.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.crypto.lib.util.AESUtils;
import com.huishuakapa33.credit.R;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;

import java.util.HashMap;

/**
 * The credit-centre login once the report is ready (state 310); a good login opens the report
 * (state 400).
 */
public class CreditInfoLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText loginNameInput;

    private EditText passwordInput;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgress();
            switch (msg.what) {
                case 9001:
                    AppConfig.getInstance(CreditInfoLoginActivity.this).setCreditLoginState(400);
                    startActivity(new Intent(CreditInfoLoginActivity.this, CreditInfoAccountListActivity.class));
                    // finish keeps back navigation from returning to the login form.
                    finish();
                    break;
                case 9002:
                case AppConfig.NETWORK_ERROR:
                    showToast((String) msg.obj);
                    break;
                case AppConfig.NETWORK_SESSION_RENEW:
                    CommonUtils.launchSessionRenew(CreditInfoLoginActivity.this);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditinfo_login);
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.creditinfo_login_title);
        loginNameInput = (EditText) findViewById(R.id.creditinfo_loginname);
        passwordInput = (EditText) findViewById(R.id.creditinfo_password);
        findViewById(R.id.creditinfo_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.creditinfo_login:
                // Both fields are trimmed, so a password made only of spaces is rejected as empty,
                // and leading or trailing spaces are never sent.
                String loginName = loginNameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                // The name is checked first, so when both fields are empty only the login-name
                // toast shows.
                if (TextUtils.isEmpty(loginName)) {
                    showToast("请输入登录名");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                    return;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("loginname", loginName);
                // Only the password is encrypted; the login name is sent as typed, after trimming.
                params.put("password", AESUtils.encrypt(password));
                showProgress();
                // Each tap on login starts its own request, and the progress indicator shown just
                // before is hidden when the reply arrives.
                new ResultRequest(this, handler, AppConfig.getInstance(this).getCreditLoginUrl(), params).start();
                break;
        }
    }
}
