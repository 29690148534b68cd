/*
 * Shows one salary calculation handed over in the starting Intent. onCreate reads three
 * Serializable extras and writes the city and the summary amounts as two-decimal text with a 元
 * suffix. The tax rate is shown as a rounded percentage beside getFastReduce, so 0.2 and 1410 give
 * "20% / 1410.00". onCreate then sizes the three-share bar through setShare and gives the
 * per-insurance detail to InsuranceDetailAdapter for the list. The only click handled is the
 * header back button, which finishes the screen.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbemex.adapter.InsuranceDetailAdapter;
import com.ralbemex.data.WuXianCityRate;
import com.ralbemex.data.WuXianDetailData;
import com.ralbemex.data.WuXianShowData;
import com.huishuakapa33.credit.R;

import java.text.DecimalFormat;

/**
 * Result of the salary calculator: the split of the pre-tax pay into personal insurance, tax and
 * take-home pay (drawn as one bar of three shares), and the person and company amounts of each
 * insurance.
 */
public class WuXianResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The pattern always prints two decimals and at least one integer digit, so 1234.5 gives
     * "1234.50" and 0.456 gives "0.46".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wuxian_result);
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("计算结果");

        // These keys must match, spelling included, the ones the starting Intent was filled with;
        // getSerializableExtra returns null for a key that is absent.
        WuXianDetailData detailData = (WuXianDetailData) getIntent().getSerializableExtra("listViewDate");
        WuXianShowData showDate = (WuXianShowData) getIntent().getSerializableExtra("wuXianShowDate");
        WuXianCityRate cityRate = (WuXianCityRate) getIntent().getSerializableExtra("mCurrnetCityRate");

        ((TextView) findViewById(R.id.wuxian_result_city)).setText(cityRate.getCityName());
        ((TextView) findViewById(R.id.wuxian_result_money)).setText(moneyFormat.format(showDate.getMoney()) + "元");
        ((TextView) findViewById(R.id.wuxian_result_insurance)).setText(moneyFormat.format(showDate.getBaoXianPerSum()) + "元");
        ((TextView) findViewById(R.id.wuxian_result_tax)).setText(moneyFormat.format(showDate.getPieDataGeShui()) + "元");
        ((TextView) findViewById(R.id.wuxian_result_aftertax)).setText(moneyFormat.format(showDate.getPieDataShuiHou()) + "元");
        ((TextView) findViewById(R.id.wuxian_result_taxrate)).setText(
                Math.round(showDate.getTaxRate() * 100) + "% / " + moneyFormat.format(showDate.getFastReduce()));

        // The bar is sized from the three pie values, so each view takes its amount's fraction of
        // their sum: 1000, 500 and 8500 give 10%, 5% and 85% of the row.
        setShare(R.id.wuxian_result_pie_insurance, showDate.getPieDataBaoXian());
        setShare(R.id.wuxian_result_pie_tax, showDate.getPieDataGeShui());
        setShare(R.id.wuxian_result_pie_aftertax, showDate.getPieDataShuiHou());

        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new InsuranceDetailAdapter(this, true, false, detailData));
    }

    /**
     * A width of 0 with a weight makes LinearLayout share out the free space by weight. Negative
     * amounts are clamped to 0, so that share gets no width. The new params replace any that the
     * layout file gave the view.
     */
    private void setShare(int viewId, float amount) {
        View view = findViewById(viewId);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, Math.max(amount, 0)));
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
