/*
 * Shows a car loan result as two schedules, equal monthly installments and equal principal, both
 * built once in onCreate from the HouseLoanData extra. Each builder returns six rows of name and
 * value maps for a SimpleAdapter, and a two-tab switch swaps the list between the two prebuilt
 * adapters. Both builders skip the math and show zeros when the loan amount or monthly rate is not
 * positive.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralbemex.data.HouseLoanData;
import com.ralbemex.ui.CaiyiSwitchTitle;
import com.huishuakapa33.credit.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarLoanResultActivity extends BaseActivity implements View.OnClickListener {

    private CaiyiSwitchTitle tabSwitch;

    /**
     * Also used by the tab listener, which only swaps its adapter.
     */
    ListView resultList;

    SimpleAdapter equalInstallmentAdapter;
    SimpleAdapter equalPrincipalAdapter;

    private HouseLoanData loanData;

    /**
     * Index of the last picked tab: 0 for equal installments, 1 for equal principal.
     */
    int selectedTab = 0;

    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carloanresult);

        // Read before the builders below, which all depend on it.
        loanData = getIntent().getParcelableExtra("CARLOAN_DATA");

        // Both adapters are built before bindViews, since the tab listener and the first list
        // setup use them.
        equalInstallmentAdapter = new SimpleAdapter(this, buildEqualInstallmentItems(), R.layout.carloan_result_item,
                new String[]{"ITEM_NAME", "MONTH_PAY"},
                new int[]{R.id.carloan_result_item_title, R.id.carloan_result_item_current});
        equalPrincipalAdapter = new SimpleAdapter(this, buildEqualPrincipalItems(), R.layout.carloan_result_item,
                new String[]{"ITEM_NAME", "MONTH_PAY"},
                new int[]{R.id.carloan_result_item_title, R.id.carloan_result_item_current});

        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.header_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText("计算结果");

        tabSwitch = (CaiyiSwitchTitle) findViewById(R.id.carloanresult_tab);
        String[] list = {"等额本息", "等额本金"};
        // Tab order matches the adapter choice below: tab 0 is equal installments.
        tabSwitch.setTitles(Arrays.asList(list), new CaiyiSwitchTitle.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                selectedTab = position;
                if (position == 0) {
                    resultList.setAdapter(equalInstallmentAdapter);
                } else {
                    resultList.setAdapter(equalPrincipalAdapter);
                }
            }
        });

        resultList = (ListView) findViewById(R.id.carloanresult_result);
        resultList.setAdapter(equalInstallmentAdapter);
    }

    private List<Map<String, Object>> buildEqualInstallmentItems() {
        String[] titles = new String[]{"首付", "月供", "总利息", "本息合计", "贷款金额", "贷款期限"};
        String[] values = new String[]{"", "", "", "", "", ""};

        double bx = 0, repayTotal = 0, lxje = 0;

        // The guard also keeps the division safe: with a rate of 0, (1 + r)^n - 1 would be zero.
        if ((loanData.getSDValue() > 0) && (loanData.getSDLilv() > 0)) {
            double lilv = loanData.getSDLilv();
            // Fixed payment P * r * (1 + r)^n / ((1 + r)^n - 1). Example: P 70000, r 0.005, n 12
            // gives about 6024.7 a month and about 2296 in total interest.
            bx = (loanData.getSDValue() * lilv * Math.pow(1.0 + lilv, loanData.getStage()))
                    / (Math.pow(1.0 + lilv, loanData.getStage()) - 1.0);
            lxje = bx * loanData.getStage() - loanData.getSDValue();
            repayTotal = loanData.getSDValue() + lxje;
        }

        ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("ITEM_NAME", titles[i]);
            item.put("LAST_RESULT", values[i]);
            switch (i) {
                case 0:
                    // Amounts in yuan are shown here, and in the loan-amount row, in units of ten
                    // thousand.
                    item.put("MONTH_PAY", moneyFormat.format(loanData.getPrePay() / 10000f) + "万");
                    break;
                case 1:
                    item.put("MONTH_PAY", moneyFormat.format(bx) + "元");
                    break;
                case 2:
                    item.put("MONTH_PAY", moneyFormat.format(lxje) + "元");
                    break;
                case 3:
                    item.put("MONTH_PAY", moneyFormat.format(repayTotal) + "元");
                    break;
                case 4:
                    // The loan amount shown is the sum of both loan parts that HouseLoanData
                    // carries.
                    double totalMoney = loanData.getSDValue() + loanData.getGJJValue();
                    item.put("MONTH_PAY", moneyFormat.format(totalMoney / 10000f) + "万");
                    break;
                case 5:
                    item.put("MONTH_PAY", loanData.getStage() + "期");
                    break;
            }
            items.add(item);
        }
        return items;
    }

    private List<Map<String, Object>> buildEqualPrincipalItems() {
        String[] titles = new String[]{"首付", "月供", "总利息", "本息合计", "贷款金额", "贷款期限"};
        String[] values = new String[]{"", "", "", "", "", ""};

        double bx = 0, repayTotal = 0, lxje = 0, bj = 0;
        if ((loanData.getSDValue() > 0) && (loanData.getSDLilv() > 0)) {
            double lilv = loanData.getSDLilv();
            // Equal principal: each month repays P / n plus interest on what is still owed, so the
            // first payment is P / n + P * r.
            bj = loanData.getSDValue() / loanData.getStage();
            bx = bj + loanData.getSDValue() * lilv;// 首月还款额
            // Total repaid is n * (P * r - r * (P / n) * (n - 1) / 2 + P / n). Example: P 12000, r
            // 0.01, n 12 gives 1000 principal a month, a first payment of 1120, a total of 12780
            // and interest of 780.
            repayTotal = loanData.getStage() * (loanData.getSDValue() * lilv - lilv * (loanData.getSDValue() / loanData.getStage())
                    * (loanData.getStage() - 1) / 2 + (loanData.getSDValue() / loanData.getStage()));
            lxje = repayTotal - loanData.getSDValue();// 总利息
        }

        ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("ITEM_NAME", titles[i]);
            item.put("LAST_RESULT", values[i]);
            switch (i) {
                case 0:
                    item.put("MONTH_PAY", moneyFormat.format(loanData.getPrePay() / 10000f) + "万");
                    break;
                case 1:
                    // Each month's payment drops by the interest on one principal share, P / n *
                    // r, which is 10 in the example above.
                    item.put("MONTH_PAY", moneyFormat.format(bx) + "元, 每月递减" + moneyFormat.format(bj * loanData.getSDLilv()) + "元");
                    break;
                case 2:
                    item.put("MONTH_PAY", moneyFormat.format(lxje) + "元");
                    break;
                case 3:
                    item.put("MONTH_PAY", moneyFormat.format(repayTotal) + "元");
                    break;
                case 4:
                    double totalMoney = loanData.getSDValue() + loanData.getGJJValue();
                    item.put("MONTH_PAY", moneyFormat.format(totalMoney / 10000f) + "万");
                    break;
                case 5:
                    item.put("MONTH_PAY", loanData.getStage() + "期");
                    break;
            }
            items.add(item);
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
        }
    }

}
