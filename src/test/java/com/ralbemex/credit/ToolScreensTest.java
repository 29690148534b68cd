/*
 * Runs each calculator tool of the user centre on its bundled data, with no server: bank service
 * numbers, instalment fees, car and house loans, overdue fees and salary insurance and tax. A test
 * fills inputs with type, answers option dialogs with pick on the newest AlertDialog, presses
 * calculate, and reads either the screen's own text or the result activity built from the intent
 * it started. Loan results are lists of maps whose "MONTH_PAY" entries hold the values read by
 * row. Expected figures are worked out in the comments beside them, so a change to a rate or
 * formula shows which number moves. The salary tool also keeps its chosen city and custom rates in
 * AppConfig across screens.
 */
package com.ralbemex.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huishuakapa33.credit.R;
import com.ralbemex.ui.CaiyiSwitchTitle;
import com.ralbemex.util.AppConfig;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The tools of the user centre, each run through its screens on the shipped assets. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views and first data
		// are ready on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Chooses an option of the picker dialog that is showing. */
	private static void pick(int index) {
		// Clicks the option at that index in the list of the newest dialog, so it must follow the
		// click that opened the picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/**
	 * The CaiyiSwitchTitle's children are its tabs, in order.
	 */
	private static void tab(Activity activity, int id, int index) {
		((CaiyiSwitchTitle) activity.findViewById(id)).getChildAt(index).performClick();
	}

	/** The value column of a row of a loan result list. */
	private static Object row(Activity activity, int listId, int position) {
		// Loan result lists are built from maps, and "MONTH_PAY" holds the shown value of each
		// row.
		return ((Map<?, ?>) ((ListView) activity.findViewById(listId)).getAdapter().getItem(position)).get("MONTH_PAY");
	}

	/**
	 * Types the amount, presses calculate and returns the started result intent, or null if the
	 * input was refused.
	 */
	private static Intent salary(WuXianToolActivity tool, String money) {
		type(tool, R.id.input_money, money);
		tool.findViewById(R.id.bt_calculation).performClick();
		return shadowOf(tool).getNextStartedActivity();
	}

	@Test
	public void bankServicesListTheBanksOfBankJsonAndOpenTheirLines() {
		BankServerActivity banks = start(BankServerActivity.class, null);
		ListView list = (ListView) banks.findViewById(R.id.open_card_list_view);
		ListAdapter adapter = list.getAdapter();
		// Header and footer rows are taken off the wrapper adapter's count, leaving the 4 banks.
		assertEquals(4, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position header count + 3 is the fourth bank.
		View row = adapter.getView(list.getHeaderViewsCount() + 3, null, list);
		assertEquals("招商银行", ((TextView) row.findViewById(R.id.adapter_bank_name)).getText().toString());

		row.performClick();
		// The bank row starts its screen through the application context, so the intent is read
		// from the application's shadow.
		BankServerDetailActivity detail = start(BankServerDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("招商银行", text(detail, R.id.header_title));
		ListView lines = (ListView) detail.findViewById(R.id.list_view);
		assertEquals(3, lines.getAdapter().getCount());
		lines.getAdapter().getView(1, null, lines).performClick();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("smsto:1065795555", sms.getDataString());
		// The line's number goes into the smsto URI and its command text into sms_body.
		assertEquals("ZD", sms.getStringExtra("sms_body"));
	}

	@Test
	public void byStageChargesTheBankRateOfThePeriod() {
		ByStageActivity stage = start(ByStageActivity.class, null);
		stage.findViewById(R.id.bystage_selectbank).performClick();
		pick(0); // 工商银行
		stage.findViewById(R.id.bystage_num).performClick();
		pick(0); // periods sort as strings: "12" first, 7.2 percent
		type(stage, R.id.bystage_total, "6000");
		// Results are written with two decimals and the 元 suffix.
		stage.findViewById(R.id.bystage_calculate).performClick();

		// 6000 × 7.2% = 432 in all, 36 a period, 6000 / 12 + 36 = 536 a month.
		assertEquals("12期", text(stage, R.id.bystage_num));
		assertEquals("432.00元", text(stage, R.id.bystage_totalpoundage));
		// 432 spread over 12 periods is 36 a period.
		assertEquals("36.00元", text(stage, R.id.bystage_stagepoundage));
		assertEquals("536.00元", text(stage, R.id.bystage_needpay));
	}

	@Test
	public void carLoanGivesBothRepaymentMethods() {
		CarLoanActivity car = start(CarLoanActivity.class, null);
		// The price is entered in 万, so "12" means 120000.
		type(car, R.id.carloan_total, "12");
		car.findViewById(R.id.carloan_stage).performClick();
		pick(1); // 12 months: the 6% bracket
		car.findViewById(R.id.carloan_calculate).performClick();
		assertEquals("1年及以内6.00% * ", text(car, R.id.carloan_lilv));

		// 120000 with 30% down leaves 84000 at 0.5% a month over 12 months.
		CarLoanResultActivity result = start(CarLoanResultActivity.class, shadowOf(car).getNextStartedActivity());
		// Row 0 is the down payment, 30% of 120000 = 36000, shown as 3.60万; row 4 is the 84000
		// loan, shown as 8.40万.
		assertEquals("3.60万", row(result, R.id.carloanresult_result, 0));
		// Equal instalments: 84000 × 0.005 × 1.005^12 / (1.005^12 − 1) ≈ 7229.58 a month.
		assertEquals("7229.58元", row(result, R.id.carloanresult_result, 1));
		// 12 × 7229.58 − 84000 = 2754.96 in interest.
		assertEquals("2754.96元", row(result, R.id.carloanresult_result, 2));
		assertEquals("8.40万", row(result, R.id.carloanresult_result, 4));
		// Tab 1 switches the same list to equal principal.
		tab(result, R.id.carloanresult_tab, 1);
		// Equal principal: 7000 + 420 the first month, 35 less each month, 84000 × 0.5% × 13 / 2.
		assertEquals("7420.00元, 每月递减35.00元", row(result, R.id.carloanresult_result, 1));
		assertEquals("2730.00元", row(result, R.id.carloanresult_result, 2));
	}

	@Test
	public void houseLoanRepaysACombinedLoanAtBothRates() {
		HouseLoanActivity house = start(HouseLoanActivity.class, null);
		assertEquals(View.GONE, house.findViewById(R.id.houseloan_gjj_layout).getVisibility());
		// Tab 2 is the combined loan, the only one showing the fund amount field.
		tab(house, R.id.houseloan_tab, 2);
		assertEquals(View.VISIBLE, house.findViewById(R.id.houseloan_gjj_layout).getVisibility());
		type(house, R.id.houseloan_total, "100");
		// The fund part is also entered in 万, here 300000.
		type(house, R.id.houseloan_gjj, "30");
		house.findViewById(R.id.houseloan_calculate).performClick();

		// 1000000 with 30% down: 300000 from the fund at 3.25%, 400000 commercial at 4.90%, 240 months.
		HouseLoanResultActivity result = start(HouseLoanResultActivity.class, shadowOf(house).getNextStartedActivity());
		assertEquals("30.00万", row(result, R.id.houseloanresult_result, 0));
		// Each part is worked as equal instalments and their monthly payments are added.
		assertEquals("4319.36元", row(result, R.id.houseloanresult_result, 1)); // 2617.78 + 1701.59
		assertEquals("336647.24元", row(result, R.id.houseloanresult_result, 2));
		assertEquals("70.00万", row(result, R.id.houseloanresult_result, 4));
		// Row 5 shows the term of 240 months.
		assertEquals("240期", row(result, R.id.houseloanresult_result, 5));
		tab(result, R.id.houseloanresult_tab, 1);
		// Month one: 400000 / 240 + 400000 × 4.90% / 12 = 3300.00, plus 300000 / 240 + 300000 ×
		// 3.25% / 12 = 2062.50, so 5362.50; each month the interest falls by 1666.67 × 4.90% / 12
		// + 1250 × 3.25% / 12 ≈ 10.19.
		assertEquals("首月5362.50元, 每月递减10.19元", row(result, R.id.houseloanresult_result, 1));
		// Interest over 240 months is the first month's interest times 241 / 2 for each part:
		// 1633.33 × 120.5 + 812.50 × 120.5 ≈ 294722.92.
		assertEquals("294722.92元", row(result, R.id.houseloanresult_result, 2));
		// The last month repays 1666.67 + 1250 and a month's interest on them.
		assertEquals("2926.86元", row(result, R.id.houseloanresult_result, 6 + 239));
	}

	@Test
	public void overdueBillCostsALateFeeAndDailyInterest() {
		OverduetaxActivity overdue = start(OverduetaxActivity.class, null);
		type(overdue, R.id.overduetax_total, "10000");
		type(overdue, R.id.overduetax_paid, "500");
		type(overdue, R.id.overduetax_days, "10");
		overdue.findViewById(R.id.overduetax_calculate).performClick();

		// Minimum left empty: 10% of 10000. (1000 − 500) × 5% = 25; 9500 × 0.05% × 10 = 47.50.
		assertEquals("25.00元", text(overdue, R.id.overduetax_latefee));
		assertEquals("47.50元", text(overdue, R.id.overduetax_interest));
		// The sum row adds the two: 25.00 + 47.50.
		assertEquals("72.50元", text(overdue, R.id.overduetax_sum));
	}

	@Test
	public void salaryIsSplitIntoInsuranceTaxAndTakeHomeByTheCityRates() {
		WuXianToolActivity tool = start(WuXianToolActivity.class, null);
		assertEquals("北京", text(tool, R.id.bystage_selectbank));
		// 北京 is shown before any choice, so it is the tool's opening city.
		WuXianResultActivity result = start(WuXianResultActivity.class, salary(tool, "10000"));
		// 北京: 8 + 2 + 0.2 + 12 percent of 10000 = 2220; (10000 − 2220 − 3500) × 10% − 105 = 323.
		assertEquals("北京", text(result, R.id.wuxian_result_city));
		assertEquals("2220.00元", text(result, R.id.wuxian_result_insurance));
		assertEquals("323.00元", text(result, R.id.wuxian_result_tax));
		// 10000 − 2220 − 323 = 7457 kept.
		assertEquals("7457.00元", text(result, R.id.wuxian_result_aftertax));
		// The rate row gives the bracket rate and its deduction, here 10% and 105.
		assertEquals("10% / 105.00", text(result, R.id.wuxian_result_taxrate));
		ListView details = (ListView) result.findViewById(R.id.list_view);
		// Row 1 is the pension row: 8% from the person, 800, and 20% from the employer, 2000.
		View pension = details.getAdapter().getView(1, null, details);
		assertEquals("800.00", ((TextView) pension.findViewById(R.id.person_item)).getText().toString());
		assertEquals("2000.00", ((TextView) pension.findViewById(R.id.unit_item)).getText().toString());

		tool.findViewById(R.id.after_money).performClick(); // the 税后 label, as the tab
		// On the 税后 tab the amount entered is the take-home pay, worked back to a gross of 10000.
		result = start(WuXianResultActivity.class, salary(tool, "7457"));
		assertEquals("10000.00元", text(result, R.id.wuxian_result_money));
		assertEquals("7457.00元", text(result, R.id.wuxian_result_aftertax));

		// Tab 0 goes back to entering the gross salary.
		tab(tool, R.id.caiyi_title, 0);
		tool.findViewById(R.id.bystage_selectbank).performClick();
		pick(2); // 自定义, 北京, 上海, ...
		result = start(WuXianResultActivity.class, salary(tool, "10000"));
		// 上海: 8 + 2 + 0.5 + 7 percent = 1750; 4750 taxable is over 4500: 4750 × 20% − 555 = 395.
		assertEquals("上海", text(result, R.id.wuxian_result_city));
		assertEquals("1750.00元", text(result, R.id.wuxian_result_insurance));
		assertEquals("395.00元", text(result, R.id.wuxian_result_tax));

		// a saved city that the list no longer has opens on the list's first city
		AppConfig.getInstance(tool).setSelectedCity("杭州");
		assertEquals("北京", text(start(WuXianToolActivity.class, null), R.id.bystage_selectbank));
	}

	@Test
	public void customRatesAreSavedAndUsedNowAndNextTime() {
		// The controller is kept so this first tool can be destroyed later, to show that the rates
		// outlast it.
		ActivityController<WuXianToolActivity> controller = Robolectric.buildActivity(WuXianToolActivity.class).setup();
		WuXianToolActivity tool = controller.get();
		tool.findViewById(R.id.bystage_selectbank).performClick();
		// Option 0 is 自定义, which opens the custom rate screen.
		pick(0);
		CustomCityActivity custom = start(CustomCityActivity.class, shadowOf(tool).getNextStartedActivity());
		LinearLayout rates = (LinearLayout) custom.findViewById(R.id.custom_rate_list);
		// Child 0 of the rate list is not a rate row, so the pension row is child 1.
		EditText pension = (EditText) rates.getChildAt(1).findViewById(R.id.person_item);
		assertEquals("8.00", pension.getText().toString()); // starts from 北京
		pension.setText("10");
		((EditText) rates.getChildAt(6).findViewById(R.id.person_item)).setText("5");
		custom.findViewById(R.id.custom_save).performClick();

		assertTrue(custom.isFinishing());
		// Each rate row is stored as person:employer, with the last four fields after them; the
		// two edited values keep the text as typed, 10 and 5, while the rest keep their two
		// decimals.
		assertEquals("10:20.00:2.00:10.00:0.20:1.00:0.00:0.50:0.00:0.80:5:12.00:1800:18000:3000:18000",
				AppConfig.getInstance(custom).getCustomRate());
		// Saving both finishes the custom screen and switches the tool to 自定义.
		assertEquals("自定义", text(tool, R.id.bystage_selectbank));
		// 10 + 2 + 0.2 + 5 percent of 10000 = 1720; (10000 − 1720 − 3500) × 20% − 555 = 401.
		WuXianResultActivity result = start(WuXianResultActivity.class, salary(tool, "10000"));
		assertEquals("1720.00元", text(result, R.id.wuxian_result_insurance));
		assertEquals("401.00元", text(result, R.id.wuxian_result_tax));

		// Destroying the first tool means the new one can only get 自定义 and its rates from
		// AppConfig.
		controller.pause().stop().destroy();
		WuXianToolActivity again = start(WuXianToolActivity.class, null);
		assertEquals("自定义", text(again, R.id.bystage_selectbank));
		result = start(WuXianResultActivity.class, salary(again, "10000"));
		assertEquals("1720.00元", text(result, R.id.wuxian_result_insurance));

		// a city picked, then 自定义 opened and left unsaved: the city's rates stay in use
		again.findViewById(R.id.bystage_selectbank).performClick();
		pick(1);
		again.findViewById(R.id.bystage_selectbank).performClick();
		pick(0);
		// Leaving by the back button saves nothing.
		start(CustomCityActivity.class, shadowOf(again).getNextStartedActivity()).findViewById(R.id.header_back).performClick();
		// The city picked before opening the custom screen stays selected, and its rates stay in
		// use.
		assertEquals("北京", text(again, R.id.bystage_selectbank));
		result = start(WuXianResultActivity.class, salary(again, "10000"));
		assertEquals("北京", text(result, R.id.wuxian_result_city));
		assertEquals("2220.00元", text(result, R.id.wuxian_result_insurance));
	}

	@Test
	public void calculatorsRefuseAnEmptyAmount() {
		ByStageActivity stage = start(ByStageActivity.class, null);
		stage.findViewById(R.id.bystage_calculate).performClick();
		// Without a bank, the bank is asked for before the amount.
		assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());
		stage.findViewById(R.id.bystage_selectbank).performClick();
		pick(0);
		stage.findViewById(R.id.bystage_num).performClick();
		pick(0);
		stage.findViewById(R.id.bystage_calculate).performClick();
		assertEquals("请输入分期总额", ShadowToast.getTextOfLatestToast());
		// A refused calculation leaves the result empty.
		assertEquals("", text(stage, R.id.bystage_needpay));

		CarLoanActivity car = start(CarLoanActivity.class, null);
		car.findViewById(R.id.carloan_calculate).performClick();
		assertEquals("请输入裸车价格", ShadowToast.getTextOfLatestToast());
		// No result screen is opened when the price is missing.
		assertNull(shadowOf(car).getNextStartedActivity());

		HouseLoanActivity house = start(HouseLoanActivity.class, null);
		house.findViewById(R.id.houseloan_calculate).performClick();
		assertEquals("请输入房屋总价", ShadowToast.getTextOfLatestToast());
		tab(house, R.id.houseloan_tab, 2);
		type(house, R.id.houseloan_total, "100");
		// 100 less 30% down leaves a 70 loan, so a fund part of 70 is the whole loan and is
		// refused.
		type(house, R.id.houseloan_gjj, "70"); // all of the loan
		house.findViewById(R.id.houseloan_calculate).performClick();
		assertEquals("公积金贷款须大于0且小于贷款总额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(house).getNextStartedActivity());

		OverduetaxActivity overdue = start(OverduetaxActivity.class, null);
		overdue.findViewById(R.id.overduetax_calculate).performClick();
		assertEquals("请输入账单金额", ShadowToast.getTextOfLatestToast());

		WuXianToolActivity tool = start(WuXianToolActivity.class, null);
		// salary returns null because the empty amount starts no result screen.
		assertNull(salary(tool, ""));
		assertEquals("工资不能为0或者空", ShadowToast.getTextOfLatestToast());
	}
}
