/*
 * Installment fee calculator: it reads per-bank fee rates keyed by period count from the
 * stage.json asset, lets the user pick a bank and then a period through two picker dialogs, and
 * works out the total fee, fee per installment and monthly payment from an entered amount. Picking
 * a bank rebuilds the period picker and two lists that line up index by index with its options.
 * Picking a period then reads the fee rate and the count from those lists at the same position.
 * Calculation checks for a bank, then a period, then a positive amount.
 */
package com.ralbemex.credit;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbemex.ui.CityPickerDialog;
import com.huishuakapa33.credit.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ByStageActivity extends BaseActivity implements View.OnClickListener {

    private EditText totalInput;

    private TextView totalPoundageView;

    private TextView stagePoundageView;

    private TextView needPayView;

    /**
     * Fee as a percentage of the total; replaced by the rate of the picked period.
     */
    private double poundageRate = 0.9f;

    /**
     * Zero means no period has been picked; reset on every bank change.
     */
    private int periodCount = 0;

    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");

    private TextView bankView;

    private TextView periodView;

    /**
     * Bank name to period key to rate, in the file's bank order; keys sort as text, so "12" comes
     * before "6".
     */
    private LinkedHashMap<String, TreeMap<String, Double>> bankRates = new LinkedHashMap<String, TreeMap<String, Double>>();

    private List<String> bankNames = new ArrayList<String>();

    private String selectedBank = "";

    private CityPickerDialog bankPicker;

    private CityPickerDialog periodPicker;

    /**
     * Parallel to rateOptions and to the period picker's labels: index i in all three describes
     * the same period.
     */
    private List<Integer> periodOptions = new ArrayList<Integer>();

    private ArrayList<Double> rateOptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bystage);

        // Must run before the bank picker receives bankNames, since this fills it.
        loadStageData();

        bindViews();

        bankPicker = new CityPickerDialog(this, "选择银行", new BankSelectListener());
        bankPicker.setOptions(bankNames);

        // Gets no options here; BankSelectListener supplies them once a bank is chosen.
        periodPicker = new CityPickerDialog(this, "选择期数", new PeriodSelectListener());
    }

    private void bindViews() {
        findViewById(R.id.header_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText("分期计算器");

        totalInput = (EditText) findViewById(R.id.bystage_total);

        findViewById(R.id.bystage_calculate).setOnClickListener(this);

        bankView = (TextView) findViewById(R.id.bystage_selectbank);
        bankView.setOnClickListener(this);

        periodView = (TextView) findViewById(R.id.bystage_num);
        periodView.setOnClickListener(this);

        totalPoundageView = (TextView) findViewById(R.id.bystage_totalpoundage);
        stagePoundageView = (TextView) findViewById(R.id.bystage_stagepoundage);
        needPayView = (TextView) findViewById(R.id.bystage_needpay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;

            case R.id.bystage_calculate:
                calculate();
                break;

            case R.id.bystage_selectbank:
                bankPicker.showPicker();
                break;

            case R.id.bystage_num:
                // The period list depends on the bank, so it stays closed until a bank is chosen.
                if (TextUtils.isEmpty(selectedBank)) {
                    showToast("请先选择银行");
                    return;
                }
                periodPicker.showPicker();
                break;
        }
    }

    private void calculate() {
        if (TextUtils.isEmpty(selectedBank)) {
            showToast("请选择银行");
            return;
        }
        if (periodCount <= 0) {
            showToast("请选择期数");
            return;
        }
        double total = 0;
        try {
            // A parse failure leaves total at 0, and the check below also turns away NaN, since
            // NaN > 0 is false.
            total = Double.valueOf(totalInput.getEditableText().toString());
        } catch (Exception e) {
        }
        if (!(total > 0)) {
            showToast("请输入分期总额");
            return;
        }
        // poundageRate is a percentage. Example: total 10000, rate 0.9 and 12 periods give a fee
        // of 90, 7.5 per period and a monthly payment of 10000 / 12 + 7.5 = 840.83.
        double totalPoundage = total * poundageRate / 100.0;
        double stagePoundage = totalPoundage / periodCount;
        double monthFee = total / periodCount + stagePoundage;
        totalPoundageView.setText(moneyFormat.format(totalPoundage) + "元");
        stagePoundageView.setText(moneyFormat.format(stagePoundage) + "元");
        needPayView.setText(moneyFormat.format(monthFee) + "元");
    }

    private void loadStageData() {
        StringBuffer jsonBuffer = new StringBuffer();
        InputStream jsonStream = null;
        try {
            String line = "";
            // A failed read leaves the text empty or cut short, which makes parsing below fail and
            // leaves no banks loaded.
            jsonStream = getAssets().open("stage.json", AssetManager.ACCESS_BUFFER);
            BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                jsonBuffer.append(line);
            }
        } catch (IOException e) {
        } finally {
            if (jsonStream != null) {
                try {
                    jsonStream.close();
                } catch (IOException e) {
                }
            }
        }
        try {
            // Expects an array of objects, each with a bankName string and a rate object whose
            // keys are period counts and whose values are rates; an error at any bank keeps only
            // the banks added before it.
            JSONArray bankArray = new JSONArray(jsonBuffer.toString());
            for (int i = 0; i < bankArray.length(); i++) {
                JSONObject bankObject = bankArray.getJSONObject(i);
                String bankName = bankObject.getString("bankName");
                JSONObject rates = bankObject.getJSONObject("rate");
                Iterator<String> iterator = rates.keys();
                TreeMap<String, Double> periodRates = new TreeMap<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    double value = rates.getDouble(key);
                    periodRates.put(key, value);
                }
                bankRates.put(bankName, periodRates);
                bankNames.add(bankName);
            }
        } catch (JSONException e) {
        }
    }

    class BankSelectListener implements CityPickerDialog.OnCitySelectedListener {
        @Override
        public void onSelected(int position) {
            // Position indexes bankNames, which holds the banks in the same order as the bank
            // picker's options.
            selectedBank = bankNames.get(position);
            bankView.setText(selectedBank);
            // Clearing the period forces a new pick, as the old period may not exist for this
            // bank.
            periodCount = 0;
            periodView.setText("请选择");

            rateOptions.clear();
            periodOptions.clear();
            List<String> periodLabels = new ArrayList<>();

            TreeMap<String, Double> rates = bankRates.get(selectedBank);
            // Walks the TreeMap in key order and fills the three parallel lists together;
            // Integer.valueOf needs every key to be a whole number.
            for (String key : rates.keySet()) {
                double rate = rates.get(key);
                periodOptions.add(Integer.valueOf(key));
                periodLabels.add(key + "期");
                rateOptions.add(rate);
            }

            periodPicker.setOptions(periodLabels);
        }
    }

    class PeriodSelectListener implements CityPickerDialog.OnCitySelectedListener {
        @Override
        public void onSelected(int position) {
            // Position matches the labels built in BankSelectListener, so both lists are read at
            // the same index.
            poundageRate = rateOptions.get(position);
            periodCount = periodOptions.get(position);
            periodView.setText(periodOptions.get(position) + "期");
        }
    }

}
