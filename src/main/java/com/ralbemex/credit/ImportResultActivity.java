/*
 * Shows the failure text received as "errorText". When "isEmail" is true, it also reveals the POP3
 * hint view and posts the same text to ImportResultHandler as an RSL_LOAD_DATA_SUCCESS message.
 * The header back button and the retry button both just close the screen.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

/**
 * 导入结果: why an import failed ("errorText"); a failed mailbox import also hints at the
 * mailbox's POP3 service ("isEmail").
 */
public class ImportResultActivity extends BaseActivity implements View.OnClickListener {

    String errorText;
    Handler handler = new ImportResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_result);
        ((TextView) findViewById(R.id.header_title)).setText("导入结果");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.import_result_retry).setOnClickListener(this);
        errorText = getIntent().getStringExtra("errorText");
        ((TextView) findViewById(R.id.import_result_text)).setText(errorText);
        if (getIntent().getBooleanExtra("isEmail", false)) {
            findViewById(R.id.import_result_pop3).setVisibility(View.VISIBLE);
            // The error text travels as the message object; the handler holds this activity.
            handler.obtainMessage(AppConfig.RSL_LOAD_DATA_SUCCESS, errorText).sendToTarget();
        }
    }

    @Override
    public void onClick(View v) {
        // Back and retry both end here, so retrying means returning to the screen below.
        finish();
    }
}
