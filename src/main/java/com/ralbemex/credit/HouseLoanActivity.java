/*
 * Reads a house price, down-payment ratio, loan term and, for a combined loan, the housing-fund
 * amount, then builds a HouseLoanData for HouseLoanResultActivity. The tab choice sets which rows
 * show and how the loan is split. Amounts are entered in units of 10000 and converted before use.
 * The annual rates come from AppConfig and go to the result as monthly fractions. The picker
 * listeners update the chosen ratio or term and their labels.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbemex.data.HouseLoanData;
import com.ralbemex.ui.CaiyiSwitchTitle;
import com.ralbemex.ui.CityPickerDialog;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Mortgage input screen. The tabs pick commercial, housing-fund or combined loan; the loan is the
 * house price less the down payment, and in a combined loan the fund part is entered and the rest
 * is commercial. The result screen gets it all as a HouseLoanData.
 */
public class HouseLoanActivity extends BaseActivity implements View.OnClickListener {

    public static final int TAB_SHANGDAI = 0;

    public static final int TAB_GONGJIJIN = 1;

    public static final int TAB_ZUHE = 2;

    /**
     * Index-parallel with downPaymentRatios: the label at position i names the ratio at i.
     */
    public static String[] downPaymentLabels = {"3成", "4成", "5成", "6成", "7成"};

    public static double[] downPaymentRatios = {0.3, 0.4, 0.5, 0.6, 0.7};

    /**
     * Index-parallel with termMonths, so "20年(240期)" at index 3 is 240 months.
     */
    public static String[] termLabels = {"5年(60期)", "10年(120期)", "15年(180期)", "20年(240期)", "25年(300期)", "30年(360期)"};

    public static int[] termMonths = {60, 120, 180, 240, 300, 360};

    /**
     * Set by HouseLoanTabListener before it calls updateTabContent.
     */
    int selectedTab = TAB_SHANGDAI;

    private CityPickerDialog downPaymentPicker;

    private CityPickerDialog termPicker;

    private EditText priceInput;

    private EditText gjjInput;

    private TextView prepayView;

    private TextView stageView;

    private View gjjLayout;

    private View sdRateLayout;

    private View gjjRateLayout;

    private double downPaymentRatio = 0.3;

    /**
     * Matches the label termLabels[3] that bindViews puts in the term view.
     */
    private int selectedTermMonths = 240;

    /**
     * Annual percentage rates, as saved by BannerRequest.
     */
    private double sdRate;

    private double gjjRate;

    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_houseloan);
        bindViews();

        downPaymentPicker = new CityPickerDialog(this, "首付比例", new DownPaymentSelectListener());
        downPaymentPicker.setOptions(Arrays.asList(downPaymentLabels));

        termPicker = new CityPickerDialog(this, "贷款期限", new TermSelectListener());
        termPicker.setOptions(Arrays.asList(termLabels));

        AppConfig config = AppConfig.getInstance(this);
        // The config strings must parse as numbers; otherwise Double.valueOf throws and onCreate
        // fails.
        sdRate = Double.valueOf(config.getSdRate());
        gjjRate = Double.valueOf(config.getGjjRate());
        ((TextView) findViewById(R.id.houseloan_sdrate)).setText(config.getSdDesc() + moneyFormat.format(sdRate) + "%");
        ((TextView) findViewById(R.id.houseloan_gjjrate)).setText(config.getGjjDesc() + moneyFormat.format(gjjRate) + "%");
        // Applies the row visibility for the starting commercial tab.
        updateTabContent();
    }

    private void bindViews() {
        findViewById(R.id.header_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText("房贷计算器");

        CaiyiSwitchTitle tabSwitch = (CaiyiSwitchTitle) findViewById(R.id.houseloan_tab);
        String[] list = {"商业贷款", "公积金贷款", "组合贷款"};
        tabSwitch.setTitles(Arrays.asList(list), new HouseLoanTabListener(this));

        findViewById(R.id.houseloan_calculate).setOnClickListener(this);
        priceInput = (EditText) findViewById(R.id.houseloan_total);
        gjjInput = (EditText) findViewById(R.id.houseloan_gjj);

        prepayView = (TextView) findViewById(R.id.houseloan_prepay);
        prepayView.setOnClickListener(this);
        stageView = (TextView) findViewById(R.id.houseloan_stage);
        stageView.setOnClickListener(this);
        stageView.setText(termLabels[3]);

        gjjLayout = findViewById(R.id.houseloan_gjj_layout);
        sdRateLayout = findViewById(R.id.houseloan_sdrate_layout);
        gjjRateLayout = findViewById(R.id.houseloan_gjjrate_layout);
    }

    /**
     * Shows the rows of the selected loan type: the fund amount only for a combined loan, and the
     * rate of each part the loan has.
     */
    void updateTabContent() {
        // Commercial shows only the commercial rate, fund-only shows only the fund rate, and
        // combined shows the fund amount and both rates.
        gjjLayout.setVisibility(selectedTab == TAB_ZUHE ? View.VISIBLE : View.GONE);
        sdRateLayout.setVisibility(selectedTab != TAB_GONGJIJIN ? View.VISIBLE : View.GONE);
        gjjRateLayout.setVisibility(selectedTab != TAB_SHANGDAI ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.houseloan_calculate:
                calculate();
                break;
            case R.id.houseloan_prepay:
                downPaymentPicker.showPicker();
                break;
            case R.id.houseloan_stage:
                termPicker.showPicker();
                break;
        }
    }

    private void calculate() {
        double price = 0;
        try {
            // Entered in units of 10000, like the car price.
            price = Double.valueOf(priceInput.getEditableText().toString()) * 10000;
        } catch (Exception e) {
        }
        // The negated test also rejects NaN; unparseable text leaves price at 0, which is rejected
        // here too.
        if (!(price > 0)) {
            showToast("请输入房屋总价");
            return;
        }
        // A price of 100 gives 1000000; at ratio 0.3 the down payment is 300000 and the loan
        // 700000.
        double loan = price - downPaymentRatio * price;
        double gjjValue = 0;
        // A fund-only loan puts the whole loan in the fund part, so the commercial part below is
        // 0. A commercial loan keeps gjjValue at 0, so the whole loan is commercial.
        if (selectedTab == TAB_GONGJIJIN) {
            gjjValue = loan;
        } else if (selectedTab == TAB_ZUHE) {
            try {
                gjjValue = Double.valueOf(gjjInput.getEditableText().toString()) * 10000;
            } catch (Exception e) {
            }
            // The fund part must leave a commercial part, or it is not a combined loan.
            if (!(gjjValue > 0) || gjjValue >= loan) {
                showToast("公积金贷款须大于0且小于贷款总额");
                return;
            }
        }

        HouseLoanData houseLoanData = new HouseLoanData();
        houseLoanData.setPrePay(downPaymentRatio * price);
        houseLoanData.setSDValue(loan - gjjValue);
        // An annual percentage becomes a monthly fraction by dividing by 100 and by 12, so 4.9
        // gives about 0.004083. Both rates are set even when one part of the loan is 0.
        houseLoanData.setSDLilv(sdRate / 1200);
        houseLoanData.setGJJValue(gjjValue);
        houseLoanData.setGJJLilv(gjjRate / 1200);
        houseLoanData.setStage(selectedTermMonths);

        Intent intent = new Intent(this, HouseLoanResultActivity.class);
        intent.putExtra("HOUSELOAN_DATA", houseLoanData);
        startActivity(intent);
    }

    class DownPaymentSelectListener implements CityPickerDialog.OnCitySelectedListener {
        @Override
        public void onSelected(int position) {
            // The picker position indexes the parallel arrays, so the stored ratio and the shown
            // label always agree.
            downPaymentRatio = downPaymentRatios[position];
            prepayView.setText(downPaymentLabels[position]);
        }
    }

    class TermSelectListener implements CityPickerDialog.OnCitySelectedListener {
        @Override
        public void onSelected(int position) {
            selectedTermMonths = termMonths[position];
            stageView.setText(termLabels[position]);
        }
    }

}
