/*
 * Robolectric tests of the list adapters for merchant pages, bank service lines, the bank list,
 * the city picker, question options and quick-entry pictures. Started intents are read back with
 * shadowOf(app).getNextStartedActivity(), one per click. Several tests pass a used row back as
 * convertView to check that recycled rows show only their own data.
 */
package com.ralbemex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralbemex.credit.BankServerDetailActivity;
import com.ralbemex.data.AuthenticationOptionsData;
import com.ralbemex.data.AuthenticationQuestionData;
import com.ralbemex.data.BankCallData;
import com.ralbemex.data.BankCallData.BankInfo;
import com.ralbemex.data.CityInfoData;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.POIResultData;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

	private Application app;
	private ViewGroup parent;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		parent = new FrameLayout(app);
		AdapterTests.initImageLoader(app);
	}

	private static POIResultData poi(String name, String distance) {
		POIResultData poi = new POIResultData();
		poi.setName(name);
		poi.setDistance(distance);
		return poi;
	}

	@Test
	public void merchantPagesAreCopiedSoTheCallersReusedListAppends() {
		LbsListAdapter adapter = new LbsListAdapter(app);
		POIResultData first = poi("一号店", "350");
		POIResultData second = poi("二号店", "");
		// FragmentLBSList hands over its list, clears it and refills it with the next page.
		ArrayList<POIResultData> results = new ArrayList<POIResultData>(Arrays.asList(first));
		adapter.setData(results);
		results.clear();
		results.add(second);
		adapter.addData(results);

		assertEquals(2, adapter.getCount());
		assertSame(first, adapter.getItem(0));
		assertSame(second, adapter.getItem(1));
		View row = adapter.getView(0, null, parent);
		// A distance of "350" is shown with an "m" unit.
		assertEquals("350m", ((TextView) row.findViewById(R.id.adapter_poi_distance)).getText().toString());
		row = adapter.getView(1, row, parent);
		assertEquals("二号店", ((TextView) row.findViewById(R.id.adapter_poi_name)).getText().toString());
		// An empty distance shows nothing at all, with no bare "m" left over.
		assertEquals("", ((TextView) row.findViewById(R.id.adapter_poi_distance)).getText().toString());
	}

	/**
	 * Builds one service line; the test uses type 1 for an SMS line and type 0 for a line to dial.
	 */
	private static BankInfo line(int type, String phone, String content, String msg) {
		BankInfo info = new BankInfo();
		info.setType(type);
		info.setTitle("客服");
		info.setPhonenum(phone);
		info.setContent(content);
		info.setMsg(msg);
		return info;
	}

	@Test
	public void smsLinesShowTheirContentAndSendTheMessageOthersDial() {
		BankCallAdapter adapter = new BankCallAdapter(app);
		adapter.setData(new ArrayList<BankInfo>(Arrays.asList(line(1, "95555", "发送YE查询余额", "YE"), line(0, "95588", null, null))));

		View sms = adapter.getView(0, null, parent);
		// The SMS line shows its content text, and a tap opens ACTION_SENDTO to smsto:95555 with
		// msg as sms_body.
		assertEquals(View.VISIBLE, sms.findViewById(R.id.adapter_bank_call_content).getVisibility());
		sms.performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:95555", intent.getDataString());
		assertEquals("YE", intent.getStringExtra("sms_body"));

		View call = adapter.getView(1, null, parent);
		// The line to dial hides the content and opens ACTION_DIAL with a tel: uri.
		assertEquals(View.GONE, call.findViewById(R.id.adapter_bank_call_content).getVisibility());
		call.performClick();
		intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:95588", intent.getDataString());

		// A bank with no lines in bank.json shows none.
		adapter.setData(null);
		// A null list counts as empty rather than failing.
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void bankRowOpensItsServiceLines() {
		BankCallData bank = new BankCallData();
		bank.setBid("21");
		bank.setName("招商银行");
		bank.setInfos(new ArrayList<BankInfo>(Arrays.asList(line(0, "95555", null, null))));
		BankCallListAdapter adapter = new BankCallListAdapter(app, new ArrayList<BankCallData>(Arrays.asList(bank)));

		// Tapping the bank opens BankServerDetailActivity with the bank name as title and its
		// lines as the serializable "data" extra.
		adapter.getView(0, null, parent).performClick();

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(BankServerDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("招商银行", intent.getStringExtra("title"));
		assertEquals(bank.getInfos(), intent.getSerializableExtra("data"));
	}

	private static CityInfoData city(String name, String code) {
		CityInfoData city = new CityInfoData();
		city.setCityName(name);
		city.setGDCityCode(code);
		return city;
	}

	@Test
	public void cityRowsListTheirSectionAndTheCurrentCityFindsItsCode() {
		// Collects name then code for each pick.
		final ArrayList<String> picked = new ArrayList<String>();
		CityListAdapter adapter = new CityListAdapter(app, new CityListAdapter.CityPickListener() {
			@Override
			public void onCitySelected(String cityName, String gdCityCode) {
				picked.add(cityName);
				picked.add(gdCityCode);
			}
		});
		// Three sections, the first empty. The current city is shown there even though its list
		// has no entries.
		ArrayList<ArrayList<CityInfoData>> groups = new ArrayList<ArrayList<CityInfoData>>();
		groups.add(new ArrayList<CityInfoData>());
		groups.add(new ArrayList<CityInfoData>(Arrays.asList(city("北京", "010"), city("上海", "021"))));
		groups.add(new ArrayList<CityInfoData>(Arrays.asList(city("杭州", "0571"))));
		adapter.setCityGroups(new ArrayList<String>(Arrays.asList("GPS定位城市", "热门城市", "H")), groups);
		adapter.setCurrentCity("杭州");

		// One row per section title, so 3 here.
		assertEquals(3, adapter.getCount());
		// The hot-city row lays out one grid cell per city, in list order.
		GridLayout hot = adapter.getView(1, null, parent).findViewById(R.id.adapter_city_grid);
		assertEquals(2, hot.getChildCount());
		assertEquals("上海", ((TextView) hot.getChildAt(1)).getText().toString());

		GridLayout current = adapter.getView(0, null, parent).findViewById(R.id.adapter_city_grid);
		// The first section holds just the current city. Its code 0571 is found in the H section,
		// so a tap reports both name and code.
		assertEquals(1, current.getChildCount());
		current.getChildAt(0).performClick();
		assertEquals(Arrays.asList("杭州", "0571"), picked);

		// While locating, the current city has no code.
		adapter.setCurrentCity("定位中");
		picked.clear();
		((GridLayout) adapter.getView(0, null, parent).findViewById(R.id.adapter_city_grid)).getChildAt(0).performClick();
		assertEquals("定位中", picked.get(0));
		assertNull(picked.get(1));
	}

	@Test
	public void recycledRowsShowTheirOwnOptionsAndPictures() {
		AuthQuestionAdapter questions = new AuthQuestionAdapter(app);
		ArrayList<AuthenticationQuestionData> data = new ArrayList<AuthenticationQuestionData>();
		for (String[] texts : new String[][] {{"1年", "3年", "5年"}, {"是", "否"}}) {
			AuthenticationQuestionData question = new AuthenticationQuestionData();
			question.setOptions(new ArrayList<AuthenticationOptionsData>());
			for (String text : texts) {
				question.getOptions().add(new AuthenticationOptionsData());
				question.getOptions().get(question.getOptions().size() - 1).setOption(text);
			}
			data.add(question);
		}
		// The first question has three options and the second has two.
		questions.setData(data, false);
		View row = questions.getView(0, null, parent);
		// The row of the three-option question is reused for the two-option one. It must end up
		// with 2 buttons, not 3.
		RadioGroup group = (RadioGroup) questions.getView(1, row, parent).findViewById(R.id.options_group);
		assertEquals(2, group.getChildCount());
		assertEquals("否", ((RadioButton) group.getChildAt(1)).getText().toString());

		MainQuickAdapter quick = new MainQuickAdapter(app);
		ArrayList<MainQuickData> items = new ArrayList<MainQuickData>();
		// The first item names a packaged drawable by this prefix plus its resource id, and the
		// second uses a network address.
		for (String url : new String[] {"RALBEMEX.LOCAL.IMG" + R.drawable.applycard_class_quick, "http://127.0.0.1:9/logo.png"}) {
			items.add(new MainQuickData());
			items.get(items.size() - 1).setPicUrl(url);
		}
		quick.setItems(items);
		ImageView image = quick.getView(1, quick.getView(0, null, parent), parent).findViewById(R.id.applycard_mainclass_item_img);
		// The recycled row shows the default logo for the network picture, not the packaged
		// drawable left from item 0.
		assertEquals(R.drawable.poi_default_logo, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
