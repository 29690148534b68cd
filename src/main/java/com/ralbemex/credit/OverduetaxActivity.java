package com.ralbemex.credit;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huishuakapa33.credit.R;

import java.text.DecimalFormat;

/**
 * Late-fee calculator for a card bill paid late: the late fee is 5 percent of the unpaid part of
 * the minimum payment, and the unpaid part of the bill bears 0.05 percent interest a day.
 */
public class OverduetaxActivity extends BaseActivity implements View.OnClickListener {

    /** 滞纳金比例 */
    private static final double LATE_FEE_RATE = 0.05;

    /** 日利率，万分之五 */
    private static final double DAY_RATE = 0.0005;

    /** 最低还款额默认为账单金额的10% */
    private static final double MIN_PAY_RATE = 0.1;

    private EditText totalInput;

    private EditText minPayInput;

    private EditText paidInput;

    private EditText daysInput;

    private TextView lateFeeView;

    private TextView interestView;

    private TextView sumView;

    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overduetax);

        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("滞纳金计算器");
        findViewById(R.id.overduetax_calculate).setOnClickListener(this);
        totalInput = (EditText) findViewById(R.id.overduetax_total);
        minPayInput = (EditText) findViewById(R.id.overduetax_minpay);
        paidInput = (EditText) findViewById(R.id.overduetax_paid);
        daysInput = (EditText) findViewById(R.id.overduetax_days);
        lateFeeView = (TextView) findViewById(R.id.overduetax_latefee);
        interestView = (TextView) findViewById(R.id.overduetax_interest);
        sumView = (TextView) findViewById(R.id.overduetax_sum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.overduetax_calculate:
                calculate();
                break;
        }
    }

    /**
     * Example: a 10000 bill with a 1000 minimum, 500 paid and 10 days late gives a late fee of
     * 500 × 5% = 25 and interest of 9500 × 0.05% × 10 = 47.50.
     */
    private void calculate() {
        double total = readNumber(totalInput, 0);
        if (!(total > 0)) {
            showToast("请输入账单金额");
            return;
        }
        double days = readNumber(daysInput, 0);
        if (!(days > 0)) {
            showToast("请输入逾期天数");
            return;
        }
        double minPay = readNumber(minPayInput, total * MIN_PAY_RATE);
        double paid = readNumber(paidInput, 0);

        double lateFee = Math.max(minPay - paid, 0) * LATE_FEE_RATE;
        double interest = Math.max(total - paid, 0) * DAY_RATE * days;
        lateFeeView.setText(moneyFormat.format(lateFee) + "元");
        interestView.setText(moneyFormat.format(interest) + "元");
        sumView.setText(moneyFormat.format(lateFee + interest) + "元");
    }

    /** An empty or unparsable field gives the default. */
    private static double readNumber(EditText input, double def) {
        try {
            return Double.valueOf(input.getEditableText().toString());
        } catch (Exception e) {
            return def;
        }
    }

}
