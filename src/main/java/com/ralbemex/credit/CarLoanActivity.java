/*
 * Car loan input screen: the user enters a car price in units of ten thousand and picks a
 * down-payment share, a term and a rate discount from three pickers, each backed by parallel label
 * and value arrays. Picking a term also chooses a base annual rate by term band. On calculate, the
 * price is split into down payment and loan, the annual percentage is turned into a discounted
 * monthly rate, and the result goes to CarLoanResultActivity inside a HouseLoanData extra.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbemex.data.HouseLoanData;
import com.ralbemex.ui.CityPickerDialog;
import com.huishuakapa33.credit.R;

import java.text.DecimalFormat;
import java.util.Arrays;

public class CarLoanActivity extends BaseActivity implements View.OnClickListener {

    private CityPickerDialog downPaymentPicker;

    /**
     * Labels and ratios line up by index, as do the term, discount and rate arrays below.
     */
    public static String[] downPaymentLabels = {"3成", "4成", "5成", "6成", "7成", "8成"};

    public static double[] downPaymentRatios = {0.3f, 0.4f, 0.5, 0.6f, 0.7f, 0.8f};

    private CityPickerDialog termPicker;

    public static String[] termLabels = {"半年(6期)", "1年(12期)", "1年半(18期)", "2年(24期)", "3年(36期)", "4年(48期)", "5年(60期)"};

    public static int[] termMonths = {6, 12, 18, 24, 36, 48, 60};

    private CityPickerDialog discountPicker;

    public static String[] discountLabels = {"无折扣", "9.5折", "9.0折", "8.5折", "8.0折", "7.5折", "7.0折", "6.5折", "6.0折"};

    public static double[] discountRates = {1.0, 0.95f, 0.9f, 0.85f, 0.8f, 0.75, 0.7f, 0.65f, 0.6f};

    /**
     * Rate bands used by TermSelectListener: terms up to 6, 12 and 36 months, and longer.
     */
    public static String[] rateLabels = {"6个月及以内", "1年及以内", "3年及以内", "5年及以内"};

    /**
     * Annual rates in percent, one for each band in rateLabels.
     */
    public static double[] loanRates = {5.6f, 6f, 6.15f, 6.4f};

    private EditText priceInput;

    private TextView prepayView;

    private TextView stageView;

    private TextView rateView;

    private TextView discountView;

    /**
     * Defaults match the first entry of each array, so calculate works before any picker is used.
     */
    private double downPaymentRatio = 0.3f;

    private int selectedTermMonths = 6;

    private double loanRate = 5.6f;

    private double discountRate = 1;

    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carloan);
        bindViews();

        downPaymentPicker = new CityPickerDialog(this, "首付比例", new DownPaymentSelectListener());
        downPaymentPicker.setOptions(Arrays.asList(downPaymentLabels));

        termPicker = new CityPickerDialog(this, "贷款期限", new TermSelectListener());
        termPicker.setOptions(Arrays.asList(termLabels));

        discountPicker = new CityPickerDialog(this, "折扣", new DiscountSelectListener());
        discountPicker.setOptions(Arrays.asList(discountLabels));
    }

    private void bindViews() {
        findViewById(R.id.header_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText("车贷计算器");

        findViewById(R.id.carloan_calculate).setOnClickListener(this);

        priceInput = (EditText) findViewById(R.id.carloan_total);

        prepayView = (TextView) findViewById(R.id.carloan_prepay);
        prepayView.setOnClickListener(this);

        stageView = (TextView) findViewById(R.id.carloan_stage);
        stageView.setOnClickListener(this);

        rateView = (TextView) findViewById(R.id.carloan_lilv);

        discountView = (TextView) findViewById(R.id.carloan_sale);
        discountView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.carloan_calculate:
                calculate();
                break;
            case R.id.carloan_prepay:
                downPaymentPicker.showPicker();
                break;
            case R.id.carloan_stage:
                termPicker.showPicker();
                break;
            case R.id.carloan_sale:
                discountPicker.showPicker();
                break;
        }
    }

    private void calculate() {
        HouseLoanData houseLoanData = new HouseLoanData();
        try {
            // The input is in units of ten thousand: entering 10 gives 100000, and a 0.3 share
            // splits it into 30000 down and 70000 loaned.
            double carPrice = Double.valueOf(priceInput.getEditableText().toString()) * 10000;
            houseLoanData.setPrePay(downPaymentRatio * carPrice);
            houseLoanData.setSDValue(carPrice - downPaymentRatio * carPrice);
        } catch (Exception e) {
        }
        // A parse failure is swallowed above, so this check on the down payment is what turns away
        // an amount that isn't positive.
        if (!(houseLoanData.getPrePay() > 0)) {
            showToast("请输入裸车价格");
            return;
        }
        // Annual percent to a monthly fraction: 6.15 * 0.9 / 1200 = 0.0046125.
        houseLoanData.setSDLilv(loanRate * discountRate / 1200);
        houseLoanData.setStage(selectedTermMonths);

        Intent intent = new Intent(this, CarLoanResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // HouseLoanData travels as a Parcelable and is read back under the same key by
        // CarLoanResultActivity.
        intent.putExtra("CARLOAN_DATA", houseLoanData);
        startActivity(intent);
    }

    class DownPaymentSelectListener implements CityPickerDialog.OnCitySelectedListener {
        @Override
        public void onSelected(int position) {
            downPaymentRatio = downPaymentRatios[position];
            prepayView.setText(downPaymentLabels[position]);
        }
    }

    class TermSelectListener implements CityPickerDialog.OnCitySelectedListener {
        @Override
        public void onSelected(int position) {
            selectedTermMonths = termMonths[position];
            stageView.setText(termLabels[position]);

            int rateIndex = 0;
            // Picks the band by term: 6 maps to 0, 12 to 1, 18 through 36 to 2, and 48 or 60 to 3.
            if (selectedTermMonths <= 6) {
                rateIndex = 0;
            } else if (selectedTermMonths <= 12) {
                rateIndex = 1;
            } else if (selectedTermMonths <= 36) {
                rateIndex = 2;
            } else {
                rateIndex = 3;
            }
            loanRate = loanRates[rateIndex];
            // Shows the band label and base rate; the discount is applied only in calculate.
            rateView.setText(rateLabels[rateIndex] + moneyFormat.format(loanRate) + "% * ");
        }
    }

    class DiscountSelectListener implements CityPickerDialog.OnCitySelectedListener {
        @Override
        public void onSelected(int position) {
            discountView.setText(discountLabels[position]);
            discountRate = discountRates[position];
        }
    }

}
