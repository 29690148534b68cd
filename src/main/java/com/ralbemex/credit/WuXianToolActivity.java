/*
 * Computes social insurance and housing fund contributions, income tax and take-home pay from a
 * salary entered before or after tax, using a per-city rate set. Rates load from the cityRate.json
 * asset at start, and from the JSON string stored in AppConfig when the picker opens or a city is
 * picked; the chosen city name is saved on pause and destroy and resolved again in initData. Each
 * calculation first copies the current set's string rates into float fields through
 * loadRateFields. calcFromBeforeTax then fills the amounts, detailData and the three pie values
 * that onClick sends to WuXianResultActivity, and an after-tax input passes through
 * calcFromAfterTax first.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralbemex.data.WuXianCityRate;
import com.ralbemex.data.WuXianDetailData;
import com.ralbemex.data.WuXianShowData;
import com.ralbemex.ui.CaiyiSwitchTitle;
import com.huishuakapa33.credit.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WuXianToolActivity extends BaseActivity implements View.OnClickListener,Serializable{

    // 起征点
    private static final Float taxThreshold = 3500f;

    // 计算得到的税前金额
    private float grossMoney = 0;

    private TextView selectedCityView;
    private TextView beforeTaxView;
    private TextView afterTaxView;
    private EditText inputMoneyView;

    // 当前社保与公积金比率变量，参数来自json数据
    private Float yanglaoPersonRate, yanglaoCompanyRate;
    private Float medicalPersonRate, medicalCompanyRate;
    private Float unemploymentPersonRate, unemploymentCompanyRate;
    private Float gongShangPersonRate, gongShangCompanyRate;
    private Float birthPersonRate, birthCompanyRate;
    private Float jiJinPersonRate, jiJinCompanyRate;
    /**
     * Base limits for the fund and for insurance: a salary is clamped into each range before that
     * side's rates apply, and calcFromAfterTax splits its search at these four values.
     */
    private Float gongJiJinMin, gongJiJinMax;
    private float shebaoMin, shebaoMax;
    /**
     * All six employee rates summed as a fraction, fund included, e.g. 8 + 2 + 0.5 + 12 percent
     * gives 0.225.
     */
    private float totalPersonRate;

    private float yanglaoPersonAmount, yanglaoCompanyAmount;
    private float medicalPersonAmount, medicalCompanyAmount;
    private float unemploymentPersonAmount, unemploymentCompanyAmount;
    private float gongShangPersonAmount, gongShangCompanyAmount;
    private float birthPersonAmount, birthCompanyAmount;
    private float jiJinPersonAmount, jiJinCompanyAmount;

    private float insuranceSum;
    /**
     * Bracket rate and quick deduction from the last calcTax call; when a salary is not above the
     * threshold, calcTax is skipped and both keep their earlier values, starting at 0.
     */
    private float taxRate;
    private float quickDeduction;

    /**
     * Gross split into employee deductions, tax and net pay; a net of zero or less stops onClick
     * from opening the result screen.
     */
    private float pieInsurance;
    private float pieTax;
    private float pieAfterTax;

    private com.ralbemex.ui.CityPickerDialog cityPicker;
    private ArrayList<String> cityNames;
    private ArrayList<WuXianCityRate> cityRates;
    /**
     * Rate set read by every calculation; changed by initData, a city pick, applyCustomRate and
     * CityRateCallback.
     */
    private WuXianCityRate currentCityRate;
    private CityRateCallback cityListener;
    /**
     * A single instance reused by every calculation; calcInsuranceAmounts overwrites all twelve
     * amounts each time before it goes to the result screen.
     */
    private WuXianDetailData detailData;

    /**
     * True when the input is the pre-tax salary, false when it is the take-home amount; set by the
     * two tabs.
     */
    boolean beforeTax = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wuxian_tool);
        initViews();
        initData();

        cityListener = new CityRateCallback();
    }

    /**
     * Resolves the starting rate set. A saved name matching a list entry selects it, the custom
     * name instead builds a set from the saved custom string, and anything else falls back to the
     * first city.
     */
    private void initData() {
        detailData = new WuXianDetailData();
        // The picker reports a position that CityPickerListener looks up in cityNames, which
        // buildCityNames fills at the end of this method.
        cityPicker = new com.ralbemex.ui.CityPickerDialog(this, "选择缴存地", new CityPickerListener());
        cityRates = new ArrayList<WuXianCityRate>();
        loadCityRatesFromAssets();
        //从本地读取上次用户的选择
        String cityName = com.ralbemex.util.AppConfig.getInstance(this).getSelectedCity();
        for (WuXianCityRate cityRate : cityRates) {
            // There is no break, so if names repeat the last match wins.
            if (cityName.equals(cityRate.getCityName())) {
                currentCityRate = cityRate;
            }
        }
        // 自定义比率，用字符串表示
        if (cityName.equals("自定义")) {
            String rateDate = com.ralbemex.util.AppConfig.getInstance(this).getCustomRate();
            applyCustomRate(rateDate);
        }
        // A saved city that the list no longer has falls back to the first city of the list.
        if (currentCityRate == null && !cityRates.isEmpty()) {
            currentCityRate = cityRates.get(0);
        }
        selectedCityView.setText(currentCityRate.getCityName());
        buildCityNames();
    }

    //获取从json文件的到数据当中的城市名称，加上自定义城市当中的自定义字段，生成城市名称列表
    private void buildCityNames() {
        cityNames = new ArrayList<String>();
        cityNames.add("自定义");
        for (WuXianCityRate cityRate : cityRates) {
            cityNames.add(cityRate.getCityName());
        }
        cityPicker.setOptions(cityNames);
    }

    /**
     * The saved string must hold at least 16 colon-separated values: person and company rates for
     * the six schemes in the order set below, then fund min and max, then insurance min and max.
     * String.split drops trailing empty values, so an empty last field leaves too few entries.
     */
    private void applyCustomRate(String rateDate) {
        String[] array = rateDate.split(":");
        // An existing set is edited in place, so anyone holding the same object sees the new name
        // and rates; callers that must keep the old set clear the field first.
        if (currentCityRate == null) {
            currentCityRate = new WuXianCityRate();
        }
        currentCityRate.setCityName("自定义");
        WuXianCityRate.RateEntity rateEntity = new WuXianCityRate.RateEntity();
        rateEntity.setYanglaoPerson(array[0]);
        rateEntity.setYanglaoCompany(array[1]);
        rateEntity.setMedicalPerson(array[2]);
        rateEntity.setMedicalCompany(array[3]);
        rateEntity.setUnemploymentPerson(array[4]);
        rateEntity.setUnemploymentCompany(array[5]);
        rateEntity.setGongShangPerson(array[6]);
        rateEntity.setGongShangCompany(array[7]);
        rateEntity.setBirthPerson(array[8]);
        rateEntity.setBirthCompany(array[9]);
        rateEntity.setJiJinPerson(array[10]);
        rateEntity.setJiJinCompany(array[11]);
        rateEntity.setGongJiJinMin(array[12]);
        rateEntity.setGongJiJinMax(array[13]);
        rateEntity.setShebaoMin(array[14]);
        rateEntity.setShebaoMax(array[15]);
        currentCityRate.setRate(rateEntity);
    }


    /**
     * Only a top-level code of 1 replaces cityRates with the parsed data array; any exception is
     * printed and leaves the list as it was, which in initData is the empty list.
     */
    private void loadCityRatesFromAssets() {
        try {
            String jsonString = com.ralbemex.util.CommonUtils.streamToString(getAssets().open("cityRate.json",AssetManager.ACCESS_BUFFER));
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.getInt("code") == 1) {
                // 获取json数据当中的data，使用gson解析对象转储到cityRates
                JSONArray array = jsonObject.getJSONArray("data");
                Gson gson = new Gson();
                cityRates = gson.fromJson(array.toString(),new CityRateAssetTypeToken(this).getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 从本地保存的数据读取城市比率
    private void loadCityRatesFromPrefs() {
        // Same parsing as the asset loader, but from the JSON string kept in AppConfig; only
        // JSONException is caught here.
        String cityRateString = com.ralbemex.util.AppConfig.getInstance(this).getCityRateJson();
        Log.i("wuXianCityRate",cityRateString);
        try {
            JSONObject jsonObject = new JSONObject(cityRateString);
            if (jsonObject.getInt("code") == 1) {
                JSONArray array = jsonObject.getJSONArray("data");

                Gson gson = new Gson();
                cityRates = gson.fromJson(array.toString(),new CityRatePrefsTypeToken(this).getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildCityNames();
    }

    private void initViews() {
        findViewById(R.id.header_back).setOnClickListener(this);
        CaiyiSwitchTitle caiyiSwitchTitle = (CaiyiSwitchTitle) findViewById(R.id.caiyi_title);
        ArrayList<String> titleList = new ArrayList<String>();
        titleList.add("税前收入");
        titleList.add("税后收入");

        //设置屏幕切换器响应
        caiyiSwitchTitle.setTitles(titleList, new TitleSwitchListener(this));
        selectedCityView = (TextView)findViewById(R.id.bystage_selectbank);
        TextView headerTextView = (TextView) findViewById(R.id.header_title);

        Button calculationBt = (Button) findViewById(R.id.bt_calculation);
        calculationBt.setOnClickListener(this);
        beforeTaxView = (TextView)findViewById(R.id.before_money);
        afterTaxView = (TextView)findViewById(R.id.after_money);
        beforeTaxView.setOnClickListener(this);
        afterTaxView.setOnClickListener(this);
        inputMoneyView = (EditText)findViewById(R.id.input_money);
        // 过滤数字为0情况
        inputMoneyView.addTextChangedListener(new DoubleZeroClearWatcher());

        beforeTax = true;
        selectedCityView.setText(com.ralbemex.util.AppConfig.getInstance(this).getSelectedCity());
        headerTextView.setText("五险一金计算器");
        selectedCityView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //对计算按钮处理
            case R.id.bt_calculation:

                String money = inputMoneyView.getText().toString().trim();
                // Only the exact strings "0" and empty are rejected here; other values go straight
                // to Float.valueOf, which throws on text that is not a number.
                if (money.equals("0") || money.equals("")) {
                    Toast.makeText(this,"工资不能为0或者空", Toast.LENGTH_SHORT).show();
                } else {
                    // 判断用户是输入税前还是税后，切换响应
                    if (beforeTax) {
                        calcFromBeforeTax(money);
                    } else {
                        // For a take-home input the gross is estimated first, then the gross path
                        // runs on that estimate, so amounts, tax and pie values all match it.
                        calcFromAfterTax(money);
                        calcFromBeforeTax(String.valueOf(grossMoney));
                    }

                    // A take-home amount of zero or less, e.g. a salary below its own deductions,
                    // shows a toast instead of the result screen.
                    if(pieAfterTax<=0)
                        Toast.makeText(this,"不要玩我啦！！！", Toast.LENGTH_SHORT).show();
                    else {
                        //设置intent显示要显示的activity，并设置要传递的信息
                        Intent intent = new Intent(this, WuXianResultActivity.class);
                        intent.putExtra("listViewDate", detailData);
                        WuXianShowData showDate = new WuXianShowData();
                        showDate.setMoney(grossMoney);
                        showDate.setBaoXianPerSum(insuranceSum);
                        showDate.setTaxRate(taxRate);
                        showDate.setFastReduce(quickDeduction);
                        showDate.setPieDataBaoXian(pieInsurance);
                        showDate.setPieDataGeShui(pieTax);
                        showDate.setPieDataShuiHou(pieAfterTax);
                        intent.putExtra("wuXianShowDate", showDate);
                        intent.putExtra("mCurrnetCityRate", currentCityRate);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.after_money:

                beforeTax = false;
                highlightTab(beforeTax);

                break;
            case R.id.before_money:
                beforeTax = true;
                highlightTab(beforeTax);

                break;
            // 返回按钮
            case R.id.header_back:
                finish();
                break;
            case R.id.bystage_selectbank:
                //首先加载已下载文件当中数据到cityRates数据当中，后展示列表
                loadCityRatesFromPrefs();
                cityPicker.showPicker();
                break;
        }
    }

    /**
     * Inverts the tax table by trying each bracket's formula in turn and returning the first
     * result that falls inside that bracket; each formula solves net = g - ((g - 3500) * rate -
     * deduction) for g. E.g. net 5000 gives (5000 - 105) / 0.97 = 5046.39, outside (3500, 5000],
     * then (5000 - 455) / 0.90 = 5050, which fits; tax on 5050 is 50.
     */
    private float netToGross(float net) {
        if (net <= taxThreshold) {
            return net;
        }
        float tmpGross = (net-105) / 0.97f;
        if (tmpGross > taxThreshold && tmpGross <= taxThreshold + 1500) {
            return tmpGross;
        }
        // Here 105 is the bracket's quick deduction and 350 is 3500 times its rate; each later
        // line pairs them the same way, e.g. 555 and 700 for 20 percent.
        tmpGross = (net-105-350) / 0.90f;
        if (tmpGross > taxThreshold + 1500 && tmpGross <= taxThreshold + 4500) {
            return tmpGross;
        }
        tmpGross = (net-555-700) / 0.80f;
        if (tmpGross > taxThreshold + 4500 && tmpGross <= taxThreshold + 9000) {
            return tmpGross;
        }
        tmpGross = (net-1005-875) / 0.75f;
        if (tmpGross > taxThreshold + 9000 && tmpGross <= taxThreshold + 35000) {
            return tmpGross;
        }
        tmpGross = (net-2755-1050) / 0.70f;
        if (tmpGross > taxThreshold + 35000 && tmpGross <= taxThreshold + 55000) {
            return tmpGross;
        }
        tmpGross = (net-5505-1225) / 0.65f;
        if (tmpGross > taxThreshold + 55000 && tmpGross <= taxThreshold + 80000) {
            return tmpGross;
        }
        tmpGross = (net-13505-1575) / 0.55f;
        // The last bracket has no upper bound; 0 comes back only when no candidate fitted its
        // range.
        if (tmpGross > taxThreshold + 80000) {
            return tmpGross;
        } else {
            return 0;
        }
    }

    // 根据实发工资计算毛收入
    private void calcFromAfterTax(String money) {

        // Every branch below reads the limit and rate fields, so they are reloaded from the
        // current set first.
        loadRateFields();

        // 通过实发计算社保与公积金的扣除，然后进行求得
        float net = netToGross(Float.valueOf(money));

        // Here net holds the income with tax added back but before deductions. Each base is
        // clamped between its own limits, so the gross axis splits at the smaller and larger lower
        // limit and at the smaller and larger upper limit. Each segment below solves a linear
        // formula and keeps the result only if it lands inside that segment.
        float shebaoShiJiMin = Math.max(shebaoMin, gongJiJinMin);
        float shebaoShiJiMax = Math.max(shebaoMax, gongJiJinMax);
        boolean isGongJin = false;
        float shebaoShouJiMin = Math.min(shebaoMin, gongJiJinMin);
        // Equal limits also set the flag; the next segment's range (x, x] is then empty and the
        // search falls through.
        if (shebaoShouJiMin == gongJiJinMin) {
            // 公积金下限较低
            isGongJin = true;
        }
        float shebaoShouJiMax = Math.min(shebaoMax, gongJiJinMax);
        boolean isJiJinMin = false;
        if (shebaoShouJiMax == gongJiJinMax) {
            //公积金上限较低
            isJiJinMin = true;
        }

        // Employee insurance rate without the fund share, e.g. 0.225 - 0.12 = 0.105.
        float totalPersonBottom = totalPersonRate - jiJinPersonRate*0.01f;
        float tmpGross = 0;


        // Below both lower limits both bases sit at their minimums, so deductions are fixed and
        // simply added to net.
        tmpGross = shebaoMin * totalPersonBottom + net + jiJinPersonRate*0.01f*gongJiJinMin;

        if (tmpGross <= shebaoShouJiMin) {
            grossMoney = tmpGross;
            return;
        } else if (isGongJin){
            // 按照社保下界计算收入
            tmpGross = shebaoMin * totalPersonBottom + net;
            // Fund base follows gross while insurance stays at shebaoMin. E.g. with limits 3000
            // and 2000, rates 0.105 and 0.12 and net 3000, this gives 3315 / 0.88 = 3767.05,
            // outside (2000, 3000], so the search goes on.
            tmpGross = tmpGross / (1-jiJinPersonRate*0.01f);
            if (tmpGross > shebaoShouJiMin && tmpGross <= shebaoShiJiMin) {
                grossMoney = tmpGross;
                return;
            }
        } else {
            tmpGross = jiJinPersonRate*0.01f*gongJiJinMin + net;
            tmpGross = tmpGross / (1.0f - totalPersonBottom);
            if (tmpGross > shebaoShouJiMin && tmpGross <= shebaoShiJiMin) {
                grossMoney = tmpGross;
                return;
            }
        }

        // Both bases follow gross, so the full rate divides net. The example above gives 3000 /
        // 0.775 = 3870.97, inside (3000, 15000] with an insurance upper limit of 15000 and a fund
        // upper limit of 20000, and the employee pays 870.97 of it.
        tmpGross = net / (1.0f - totalPersonBottom - jiJinPersonRate*0.01f);
        if (tmpGross > shebaoShiJiMin && tmpGross <= shebaoShouJiMax) {
            grossMoney = tmpGross;
            return;
        }

        if (isJiJinMin) {
            tmpGross = net + jiJinPersonRate*0.01f*gongJiJinMax;
            tmpGross = tmpGross / (1.0f - totalPersonBottom);
        } else {
            tmpGross = net + shebaoMax * totalPersonBottom;
            tmpGross = tmpGross / (1.0f - jiJinPersonRate*0.01f);
        }
        if (tmpGross > shebaoShouJiMax && tmpGross <= shebaoShiJiMax) {
            grossMoney = tmpGross;
            return;
        }

        // Above both upper limits deductions are fixed again; this line takes any net not placed
        // above, with no range check.
        tmpGross = shebaoMax * totalPersonBottom + net + jiJinPersonRate*0.01f*gongJiJinMax;
        grossMoney = tmpGross;

    }

    // 根据税前工资计算五险一金的函数
    private void calcFromBeforeTax(String money) {

        loadRateFields();


        // Fund base is the salary clamped into [gongJiJinMin, gongJiJinMax], e.g. limits 2000 and
        // 20000 turn 1500 into 2000 and 25000 into 20000.
        float gongjijinBase;
        if (Float.valueOf(money) > gongJiJinMin) {
            if (Float.valueOf(money) >= gongJiJinMax) {
                gongjijinBase = gongJiJinMax;
            } else {
                gongjijinBase = Float.valueOf(money);
            }
        } else {
            gongjijinBase = gongJiJinMin;
        }
        jiJinPersonAmount = jiJinPersonRate * gongjijinBase * 0.01f;
        jiJinCompanyAmount = gongjijinBase * jiJinCompanyRate * 0.01f;

        // Fund amounts are set before this call because it copies them into detailData along with
        // the insurance amounts.
        calcInsuranceAmounts(money);

        // 计算总缴费
        insuranceSum =
                yanglaoPersonAmount
                + medicalPersonAmount
                + unemploymentPersonAmount
                + gongShangPersonAmount
                + birthPersonAmount
                + jiJinPersonAmount;

        float tax = 0f;
        // E.g. a salary of 4000 with 500 deducted leaves 3500, which is not above the threshold,
        // so no tax.
        if ((Float.valueOf(money)-insuranceSum) <= taxThreshold) {
            tax = 0f;
        } else {
            tax = calcTax(Float.valueOf(money), insuranceSum);
        }
        // Take-home pay; it goes negative when the clamped minimum bases push deductions above the
        // salary.
        float afterTax = Float.valueOf(money) - insuranceSum - tax;
        pieInsurance=insuranceSum;
        pieTax=tax;
        pieAfterTax=afterTax;
        grossMoney = tax + insuranceSum + afterTax;
        // grossMoney ends as the parsed input, so in the after-tax path the estimate from
        // calcFromAfterTax is kept.
        grossMoney=Float.valueOf(money);
    }
    /**
     * Clamps the salary into [shebaoMin, shebaoMax] as the insurance base and applies each person
     * and company rate as a percentage, e.g. base 10000 at 8 gives 800. It then copies all twelve
     * amounts, fund ones included, into detailData.
     */
    private  void calcInsuranceAmounts(String money){
        float shouJiFY;
        if (Float.valueOf(money) > shebaoMin) {
            if (Float.valueOf(money) >= shebaoMax) {
                shouJiFY = shebaoMax;
            } else {
                shouJiFY = Float.valueOf(money);
            }
        } else {
            shouJiFY = shebaoMin;
        }

        // 计算五险一金
        //养老保险
        yanglaoPersonAmount = yanglaoPersonRate * shouJiFY * 0.01f;
        yanglaoCompanyAmount = yanglaoCompanyRate * shouJiFY * 0.01f;
        //医疗保险
        medicalPersonAmount = medicalPersonRate * shouJiFY * 0.01f;
        medicalCompanyAmount = medicalCompanyRate * shouJiFY * 0.01f;
        //失业保险
        unemploymentPersonAmount = unemploymentPersonRate * shouJiFY * 0.01f;
        unemploymentCompanyAmount = unemploymentCompanyRate * shouJiFY * 0.01f;
        //工伤保险
        gongShangPersonAmount = gongShangPersonRate * shouJiFY * 0.01f;
        gongShangCompanyAmount = gongShangCompanyRate * shouJiFY * 0.01f;
        //生育保险
        birthPersonAmount = birthPersonRate * shouJiFY * 0.01f;
        birthCompanyAmount = birthCompanyRate * shouJiFY * 0.01f;


        // 计算生成的数据保存到明细数据中
        detailData.setYanglaoPerson(yanglaoPersonAmount);
        detailData.setYanglaoCompany(yanglaoCompanyAmount);
        detailData.setMedicalPerson(medicalPersonAmount);
        detailData.setMedicalCompany(medicalCompanyAmount);
        detailData.setUnemploymentPerson(unemploymentPersonAmount);
        detailData.setUnemploymentCompany(unemploymentCompanyAmount);
        detailData.setGongShangPerson(gongShangPersonAmount);
        detailData.setGongShangCompany(gongShangCompanyAmount);
        detailData.setBirthPerson(birthPersonAmount);
        detailData.setBirthCompany(birthCompanyAmount);
        detailData.setJiJinPerson(jiJinPersonAmount);
        detailData.setJiJinCompany(jiJinCompanyAmount);

    }

    // 提取当前城市比率，赋给对应属性
    private void loadRateFields() {
        // Empty strings count as 0; other text that is not a number makes Float.valueOf throw, and
        // a null rate string fails on equals. Needs currentCityRate and its rate entity to be set.
        yanglaoPersonRate = Float.valueOf(currentCityRate.getRate().getYanglaoPerson().equals("") ? "0" : currentCityRate.getRate().getYanglaoPerson());
        yanglaoCompanyRate = Float.valueOf(currentCityRate.getRate().getYanglaoCompany().equals("") ? "0" : currentCityRate.getRate().getYanglaoCompany());
        medicalPersonRate = Float.valueOf(currentCityRate.getRate().getMedicalPerson().equals("") ? "0" : currentCityRate.getRate().getMedicalPerson());
        medicalCompanyRate = Float.valueOf(currentCityRate.getRate().getMedicalCompany().equals("") ? "0" : currentCityRate.getRate().getMedicalCompany());
        unemploymentPersonRate = Float.valueOf(currentCityRate.getRate().getUnemploymentPerson().equals("") ? "0" : currentCityRate.getRate().getUnemploymentPerson());
        unemploymentCompanyRate = Float.valueOf(currentCityRate.getRate().getUnemploymentCompany().equals("") ? "0" : currentCityRate.getRate().getUnemploymentCompany());
        gongShangPersonRate = Float.valueOf(currentCityRate.getRate().getGongShangPerson().equals("") ? "0" : currentCityRate.getRate().getGongShangPerson());
        gongShangCompanyRate = Float.valueOf(currentCityRate.getRate().getGongShangCompany().equals("") ? "0" : currentCityRate.getRate().getGongShangCompany());
        birthPersonRate = Float.valueOf(currentCityRate.getRate().getBirthPerson().equals("") ? "0" : currentCityRate.getRate().getBirthPerson());
        birthCompanyRate = Float.valueOf(currentCityRate.getRate().getBirthCompany().equals("") ? "0" : currentCityRate.getRate().getBirthCompany());
        jiJinPersonRate = Float.valueOf(currentCityRate.getRate().getJiJinPerson().equals("") ? "0" : currentCityRate.getRate().getJiJinPerson());
        jiJinCompanyRate = Float.valueOf(currentCityRate.getRate().getJiJinCompany().equals("") ? "0" : currentCityRate.getRate().getJiJinCompany());
        shebaoMin = Float.valueOf(currentCityRate.getRate().getShebaoMin().equals("") ? "0" : currentCityRate.getRate().getShebaoMin());
        shebaoMax = Float.valueOf(currentCityRate.getRate().getShebaoMax().equals("") ? "0" : currentCityRate.getRate().getShebaoMax());
        gongJiJinMin = Float.valueOf(currentCityRate.getRate().getGongJiJinMin().equals("") ? "0" : currentCityRate.getRate().getGongJiJinMin());
        gongJiJinMax = Float.valueOf(currentCityRate.getRate().getGongJiJinMax().equals("") ? "0" : currentCityRate.getRate().getGongJiJinMax());
        totalPersonRate = (yanglaoPersonRate + medicalPersonRate + unemploymentPersonRate + gongShangPersonRate +
                birthPersonRate + jiJinPersonRate) * 0.01f;
    }

    /**
     * Taxes the part of gross above deductions and the 3500 threshold as taxable * rate - quick
     * deduction, and stores both for the result screen. E.g. gross 10000 with 1000 deducted leaves
     * 5500 taxable, in (4500, 9000], so tax = 5500 * 0.20 - 555 = 545.
     */
    private float calcTax(Float beforeTax, float insurance) {
        float taxPlus = beforeTax - insurance - taxThreshold;
        taxRate=0;
        quickDeduction=0;
        // The only caller comes here with taxable above 0, so this branch covers (0, 1500].
        if(taxPlus<=1500)
        {
            taxRate=0.03f;
            quickDeduction=0;
        }
        else if(taxPlus>1500&&taxPlus<=4500)
        {
            taxRate=0.10f;
            quickDeduction=105;
        }
        else if(taxPlus>4500&&taxPlus<=9000)
        {
            taxRate=0.20f;
            quickDeduction=555;
        }
        else if(taxPlus>9000&&taxPlus<=35000)
        {
            taxRate=0.25f;
            quickDeduction=1005;
        }
        else if(taxPlus>35000&&taxPlus<=55000)
        {
            taxRate=0.30f;
            quickDeduction=2755;
        }
        else if(taxPlus>55000&&taxPlus<=80000)
        {
            taxRate=0.35f;
            quickDeduction=5505;
        }
        else
        {
            taxRate=0.45f;
            quickDeduction=13505;
        }
        return taxPlus*taxRate-quickDeduction;
    }


    //tab高亮显示处理
    void highlightTab(boolean flag) {
        beforeTaxView.setBackgroundResource(flag ? R.drawable.bg_btn_red : R.drawable.bg_phone_input);
        afterTaxView.setBackgroundResource(flag ? R.drawable.bg_phone_input : R.drawable.bg_btn_red);
    }

    /**
     * Given to CustomCityActivity through its static setter; a call replaces the current rate set
     * and shows its name.
     */
    public class CityRateCallback implements Serializable{

        public void onCityRateSelected(WuXianCityRate cityRate) {
            currentCityRate = cityRate;
            selectedCityView.setText(currentCityRate.getCityName());
        }
    }

    //输入框输入为两个零时自动清除
    class DoubleZeroClearWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String str = editable.toString();
            int length = editable.toString().length();
            if(length==2&&str.equals("00"))
                editable.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the shown name, which may be the custom entry; initData then rebuilds that set
        // from the stored custom string.
        String selectedCity = selectedCityView.getText().toString().trim();
        com.ralbemex.util.AppConfig.getInstance(this).setSelectedCity(selectedCity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause as well keeps the choice if the process ends before onDestroy runs.
        com.ralbemex.util.AppConfig.getInstance(this).setSelectedCity(selectedCityView.getText().toString().trim());
    }

    //实现回调函数，因为进入自定义当中需要传当前城市比率至自定义页面，做预览进行
    class CityPickerListener implements com.ralbemex.ui.CityPickerDialog.OnCitySelectedListener {

        @Override
        public void onCitySelected(int position) {
            String selectedCity = cityNames.get(position);

            // Position 0 is the custom entry added first by buildCityNames; other positions are
            // looked up by name.
            if (position == 0) {
                // 获取用户保存的自定义城市比率，进入到自定义页面
                String newRate = com.ralbemex.util.AppConfig.getInstance(WuXianToolActivity.this).getCustomRate();
                // Kept so the field can be restored once the intent holds the custom set.
                WuXianCityRate cityRate = currentCityRate;
                //若已保存自定义比率，则先应用到当前城市比率
                if (!newRate.equals("")) {
                    // Saved custom rates are applied first, to a new entry, so the custom page
                    // opens with them; the current city stays until the custom page saves.
                    currentCityRate = null;
                    applyCustomRate(newRate);
                }
                // 启动自定义城市页面
                Intent intent = new Intent(WuXianToolActivity.this, CustomCityActivity.class);
                intent.putExtra("currentCtyDate",currentCityRate);
                // The intent gets the custom set, or the current city if none is saved, and the
                // field returns to the earlier set, so the selection changes only if the callback
                // is later invoked.
                currentCityRate = cityRate;
                //对activity静态callback值赋值
                CustomCityActivity.setCityRateCallback(new CityRateCallback());
                startActivity(intent);
            } else {
                //当前用户选择的不为自定义而是为具体城市时候，读取保存的json数据
                cityRates = new ArrayList<WuXianCityRate>();
                try {
                    String cityRateString = com.ralbemex.util.AppConfig.getInstance(WuXianToolActivity.this).getCityRateJson();
                    JSONObject jsonObject = new JSONObject(cityRateString);
                    //返回了有效地cityrate json数据之后，开始读取其中数据
                    if (jsonObject.getInt("code") == 1) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        cityRates = gson.fromJson(array.toString(),new CityRatePickTypeToken(this).getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (WuXianCityRate cityRate : cityRates) {
                    if (selectedCity.equals(cityRate.getCityName())) {
                        currentCityRate = cityRate;
                    }
                }
                selectedCityView.setText(currentCityRate.getCityName());
            }

        }
    }

}
