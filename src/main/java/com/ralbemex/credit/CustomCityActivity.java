/*
 * Edits a custom rate set for the salary calculator, seeded from the current city's rate that
 * arrives as "currentCtyDate". Twelve insurance rates appear as editable rows from
 * InsuranceDetailAdapter, and four contribution bases appear as text fields. save reads them back
 * in a fixed order, stores them through AppConfig, and passes a WuXianCityRate named "自定义" to the
 * callback registered with setCityRateCallback.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbemex.adapter.InsuranceDetailAdapter;
import com.ralbemex.data.WuXianCityRate;
import com.ralbemex.data.WuXianDetailData;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

/**
 * Edits the custom rates of the salary calculator, starting from the rates of the current city.
 * Saving stores the 16 fields ':'-joined in AppConfig and hands the rates back to the calculator.
 */
public class CustomCityActivity extends BaseActivity implements View.OnClickListener {

    /** Set by WuXianToolActivity just before it opens this screen. */
    private static WuXianToolActivity.CityRateCallback cityRateCallback;

    /** Rows 1–6 of the rate table hold the person and company rate of each insurance. */
    private View[] rateRows = new View[7];

    private EditText shebaoMinInput, shebaoMaxInput, gongJiJinMinInput, gongJiJinMaxInput;

    /**
     * Held in a static field, so the last callback set wins and stays set after this screen
     * closes.
     */
    public static void setCityRateCallback(WuXianToolActivity.CityRateCallback callback) {
        cityRateCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_city);
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("自定义");
        findViewById(R.id.custom_save).setOnClickListener(this);
        shebaoMinInput = (EditText) findViewById(R.id.custom_shebao_min);
        shebaoMaxInput = (EditText) findViewById(R.id.custom_shebao_max);
        gongJiJinMinInput = (EditText) findViewById(R.id.custom_gjj_min);
        gongJiJinMaxInput = (EditText) findViewById(R.id.custom_gjj_max);

        // The caller must use this exact key spelling; the seeded rates and bases all come from
        // this entity.
        WuXianCityRate.RateEntity rate = ((WuXianCityRate) getIntent().getSerializableExtra("currentCtyDate")).getRate();
        // The rate table reuses the insurance detail rows, editable and without the sum column.
        WuXianDetailData rates = new WuXianDetailData();
        rates.setYanglaoPerson(toFloat(rate.getYanglaoPerson()));
        rates.setYanglaoCompany(toFloat(rate.getYanglaoCompany()));
        rates.setMedicalPerson(toFloat(rate.getMedicalPerson()));
        rates.setMedicalCompany(toFloat(rate.getMedicalCompany()));
        rates.setUnemploymentPerson(toFloat(rate.getUnemploymentPerson()));
        rates.setUnemploymentCompany(toFloat(rate.getUnemploymentCompany()));
        rates.setGongShangPerson(toFloat(rate.getGongShangPerson()));
        rates.setGongShangCompany(toFloat(rate.getGongShangCompany()));
        rates.setBirthPerson(toFloat(rate.getBirthPerson()));
        rates.setBirthCompany(toFloat(rate.getBirthCompany()));
        rates.setJiJinPerson(toFloat(rate.getJiJinPerson()));
        rates.setJiJinCompany(toFloat(rate.getJiJinCompany()));
        InsuranceDetailAdapter adapter = new InsuranceDetailAdapter(this, false, true, rates);
        LinearLayout rateList = (LinearLayout) findViewById(R.id.custom_rate_list);
        // Adapter positions 0 to 6 are added in order, but save reads only rows 1 to 6; the array
        // length of 7 fixes that range.
        for (int i = 0; i < rateRows.length; i++) {
            rateRows[i] = adapter.getView(i, null, rateList);
            rateList.addView(rateRows[i]);
        }
        // Bases are shown as their raw strings, while the rates above went through toFloat.
        shebaoMinInput.setText(rate.getShebaoMin());
        shebaoMaxInput.setText(rate.getShebaoMax());
        gongJiJinMinInput.setText(rate.getGongJiJinMin());
        gongJiJinMaxInput.setText(rate.getGongJiJinMax());
    }

    /**
     * Any unparsable or null rate string becomes 0, so a city with a bad rate still opens; for
     * example "abc" gives 0.
     */
    private static float toFloat(String value) {
        try {
            return Float.valueOf(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The row must contain an EditText with this id. The value is trimmed, so spaces alone read as
     * empty.
     */
    private static String text(View view, int id) {
        return ((EditText) view.findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.custom_save:
                save();
                break;
        }
    }

    /**
     * The bases must all be filled: the saved string is split on ':' and must keep its last
     * field. An empty rate is saved empty and counts as 0.
     */
    private void save() {
        String[] fields = new String[16];
        // Row i fills fields 2i-2 and 2i-1, person then company. Row 1 gives fields 0 and 1, row 6
        // gives fields 10 and 11, which matches the setter order below.
        for (int i = 1; i < rateRows.length; i++) {
            fields[2 * i - 2] = text(rateRows[i], R.id.person_item);
            fields[2 * i - 1] = text(rateRows[i], R.id.unit_item);
        }
        // Fields 12 to 15 hold the provident fund bases and then the social insurance bases, the
        // reverse of the order in which onCreate filled the inputs.
        fields[12] = gongJiJinMinInput.getText().toString().trim();
        fields[13] = gongJiJinMaxInput.getText().toString().trim();
        fields[14] = shebaoMinInput.getText().toString().trim();
        fields[15] = shebaoMaxInput.getText().toString().trim();
        // Only fields 12 to 15 block saving; any of the twelve rates may stay empty.
        for (int i = 12; i < fields.length; i++) {
            if (TextUtils.isEmpty(fields[i])) {
                showToast("请输入缴费基数上下限");
                return;
            }
        }
        // The stored string keeps the fields array order: twelve rates, then fund min and max,
        // then social insurance min and max.
        AppConfig.getInstance(this).setCustomRate(TextUtils.join(":", fields));

        // The callback gets the raw strings, so an empty rate reaches it as an empty string, not
        // as 0.
        WuXianCityRate cityRate = new WuXianCityRate();
        cityRate.setCityName("自定义");
        WuXianCityRate.RateEntity rate = new WuXianCityRate.RateEntity();
        rate.setYanglaoPerson(fields[0]);
        rate.setYanglaoCompany(fields[1]);
        rate.setMedicalPerson(fields[2]);
        rate.setMedicalCompany(fields[3]);
        rate.setUnemploymentPerson(fields[4]);
        rate.setUnemploymentCompany(fields[5]);
        rate.setGongShangPerson(fields[6]);
        rate.setGongShangCompany(fields[7]);
        rate.setBirthPerson(fields[8]);
        rate.setBirthCompany(fields[9]);
        rate.setJiJinPerson(fields[10]);
        rate.setJiJinCompany(fields[11]);
        rate.setGongJiJinMin(fields[12]);
        rate.setGongJiJinMax(fields[13]);
        rate.setShebaoMin(fields[14]);
        rate.setShebaoMax(fields[15]);
        cityRate.setRate(rate);
        // With no callback registered, the rates are only stored, and the screen still closes.
        if (cityRateCallback != null) {
            cityRateCallback.onCityRateSelected(cityRate);
        }
        finish();
    }

}
