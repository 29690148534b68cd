/*
 * Shows the credit-report start screen. Back closes it. The start button opens
 * CreditInfoAuthenticationActivity and then closes this screen as well.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huishuakapa33.credit.R;

/**
 * The credit-report entry while no query was made; starting one opens the identity questions.
 */
public class CreditInfoMainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditinfo_main);
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.creditinfo_title);
        findViewById(R.id.creditinfo_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.creditinfo_start:
                startActivity(new Intent(this, CreditInfoAuthenticationActivity.class));
                // Finishing here takes this screen off the back stack, so backing out of the
                // identity questions does not return to it.
                finish();
                break;
        }
    }
}
