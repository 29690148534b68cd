/*
 * Builds and shows the mortgage result from the HouseLoanData passed as "HOUSELOAN_DATA". onCreate
 * computes both repayment methods at once, one row list each, and wraps them in two
 * SimpleAdapters. Switching between the methods then only needs the other adapter, not a new
 * calculation. Each row is a map whose "ITEM_NAME" and "MONTH_PAY" values fill the title and value
 * views of the item layout. The list opens on the equal-installment adapter.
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

/**
 * Mortgage result: for equal installments and for equal principal, a summary followed by the
 * payment of every month. The commercial and the housing-fund part are each repaid at their own
 * rate over the same term, and the rows show their sum.
 */
public class HouseLoanResultActivity extends BaseActivity implements View.OnClickListener {

    ListView resultListView;

    SimpleAdapter firstAdapter;

    SimpleAdapter secondAdapter;

    int selectedTab = 0;

    private HouseLoanData loanData;

    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_houseloanresult);

        // buildItems reads loanData, so it must be set before either adapter is built below.
        loanData = (HouseLoanData) getIntent().getParcelableExtra("HOUSELOAN_DATA");
        // buildItems(false) gives the equal-installment rows and buildItems(true) the
        // equal-principal rows; both use the same keys and views.
        firstAdapter = new SimpleAdapter(this, buildItems(false), R.layout.carloan_result_item,
                new String[]{"ITEM_NAME", "MONTH_PAY"},
                new int[]{R.id.carloan_result_item_title, R.id.carloan_result_item_current});
        secondAdapter = new SimpleAdapter(this, buildItems(true), R.layout.carloan_result_item,
                new String[]{"ITEM_NAME", "MONTH_PAY"},
                new int[]{R.id.carloan_result_item_title, R.id.carloan_result_item_current});

        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("计算结果");
        CaiyiSwitchTitle tabSwitch = (CaiyiSwitchTitle) findViewById(R.id.houseloanresult_tab);
        String[] list = {"等额本息", "等额本金"};
        tabSwitch.setTitles(Arrays.asList(list), new HouseLoanResultTabListener(this));

        resultListView = (ListView) findViewById(R.id.houseloanresult_result);
        resultListView.setAdapter(firstAdapter);
    }

    /**
     * Fixed payment P·r·(1+r)^n / ((1+r)^n − 1); without interest just P/n.
     */
    private static double installmentPay(double loan, double lilv, int stage) {
        // The negated test also sends a zero, negative or NaN rate to the plain split; for
        // example, 120000 at rate 0 over 120 months gives 1000.
        if (!(lilv > 0)) {
            return loan / stage;
        }
        // Example: P = 100000, r = 0.004 and n = 12 give pow ≈ 1.04907, so 400 × 1.04907 / 0.04907
        // ≈ 8551.6 per month.
        double pow = Math.pow(1.0 + lilv, stage);
        return loan * lilv * pow / (pow - 1.0);
    }

    /**
     * Month i (from 0) repays P/n and the interest on what is still owed, P − i·P/n.
     */
    private static double principalPay(double loan, double lilv, int stage, int month) {
        // Example: P = 120000 and n = 120 give bj = 1000. At r = 0.004, month 0 pays 1000 + 480 =
        // 1480 and month 1 pays 1000 + 119000 × 0.004 = 1476, so each month drops by bj × r = 4.
        double bj = loan / stage;
        return bj + (loan - bj * month) * lilv;
    }

    private List<Map<String, Object>> buildItems(boolean equalPrincipal) {
        int stage = loanData.getStage();
        double sd = loanData.getSDValue();
        double gjj = loanData.getGJJValue();
        // The summary reads pays[0], so the term must be at least one month.
        double[] pays = new double[stage];
        double total = 0;
        for (int i = 0; i < stage; i++) {
            if (equalPrincipal) {
                // Each part is paid at its own rate and the two are added month by month; a part
                // of 0 adds 0 under either formula.
                pays[i] = principalPay(sd, loanData.getSDLilv(), stage, i) + principalPay(gjj, loanData.getGJJLilv(), stage, i);
            } else {
                pays[i] = installmentPay(sd, loanData.getSDLilv(), stage) + installmentPay(gjj, loanData.getGJJLilv(), stage);
            }
            // total sums every month of both parts, so total interest below is total minus both
            // principals.
            total += pays[i];
        }

        String monthPay = moneyFormat.format(pays[0]) + "元";
        // Under equal principal the drop between months is the constant sd/n × sdRate + gjj/n ×
        // gjjRate, so pays[0] − pays[1] stands for every month. The stage > 1 guard is needed
        // because pays[1] must exist.
        if (equalPrincipal && stage > 1) {
            monthPay = "首月" + monthPay + ", 每月递减" + moneyFormat.format(pays[0] - pays[1]) + "元";
        }
        String[] titles = {"首付", "月供", "总利息", "本息合计", "贷款金额", "贷款期限"};
        // The down payment and the loan amount are divided by 10000 and shown in 万; the other
        // amounts stay in 元.
        String[] values = {moneyFormat.format(loanData.getPrePay() / 10000) + "万", monthPay,
                moneyFormat.format(total - sd - gjj) + "元", moneyFormat.format(total) + "元",
                moneyFormat.format((sd + gjj) / 10000) + "万", stage + "期"};

        // The list holds the six summary rows first, then one row per month, numbered from 1.
        ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < titles.length; i++) {
            items.add(item(titles[i], values[i]));
        }
        for (int i = 0; i < stage; i++) {
            items.add(item("第" + (i + 1) + "期", moneyFormat.format(pays[i]) + "元"));
        }
        return items;
    }

    private static Map<String, Object> item(String name, String value) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("ITEM_NAME", name);
        item.put("MONTH_PAY", value);
        return item;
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
