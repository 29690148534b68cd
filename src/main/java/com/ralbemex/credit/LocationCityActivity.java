/*
 * Lets the user pick a city from a sectioned list and saves the choice as the app's current city.
 * The sections follow sectionTitles: a GPS section, a fixed hot-city section, then A to Z. City
 * data comes from the local CityListDao, or from CityInfoLoader when the table is empty; either
 * way the handler is messaged. groupCitiesByLetter sorts a city list into the lettered sections,
 * and a receiver refreshes the displayed current city when a new-city broadcast arrives.
 */
package com.ralbemex.credit;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ralbemex.adapter.CityListAdapter;
import com.ralbemex.dao.CityListDao;
import com.ralbemex.data.CityInfoData;
import com.ralbemex.network.CityInfoLoader;
import com.ralbemex.ui.CitySideBar;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.ralbemex.util.PinyinUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

public class LocationCityActivity extends BaseActivity implements View.OnClickListener, CityListAdapter.CityPickListener, CitySideBar.LetterChangeListener {
	
	/**
	 * Shown as the current city until a name is stored; picking it only shows a toast.
	 */
	public static String locatingText = "定位中";
	/**
	 * Label of the placeholder row put into every empty section; onCitySelected ignores it.
	 */
	private String emptyCityLabel = "暂无";
	
	private ListView cityList;
	
	private CitySideBar sideBar;
	
	private CityListAdapter cityAdapter;
	
	private ArrayList<String> letters;
	private ArrayList<ArrayList<CityInfoData>> cityGroups;
	
	private NewCityReceiver newCityReceiver = new NewCityReceiver();

	private CityInfoLoader cityLoader = null;
	
	ProgressDialog progressDialog;
	
	private Handler handler = new CityLoadHandler(this);
	
	/**
	 * The position in this array is the section index: groupCitiesByLetter finds a city's section
	 * with indexOf on its one-letter initial, so the first entry never matches, and hot cities
	 * always go to index 1.
	 */
	private String[] sectionTitles = new String[] { "GPS定位城市", "热门城市", "A", "B",
			"C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	
	private String[] hotCityNames = new String[] { "北京", "上海", "深圳", "广州", "天津", "杭州",
			"南京", "济南", "重庆", "青岛", "大连", "厦门" };
	/**
	 * Paired by index with hotCityNames; each entry is the code set on the matching hot city.
	 */
	private String[] hotCityCodes = new String[] { "010", "021", "0755", "020", "022", "0571",
			"025", "0531", "023", "0532", "0411", "0592" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTransitions(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		
		setContentView(R.layout.activity_locationcity);
		
		// Registered here and unregistered in onDestroy, so updates arrive only while this
		// activity exists.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralbemex.ACTION.BC_NEWCITY");
		registerReceiver(newCityReceiver, intentFilter);
		
		findViewById(R.id.city_close).setOnClickListener(this);
		cityList = (ListView) findViewById(R.id.city_list);
		sideBar = (CitySideBar) findViewById(R.id.city_slidebar);
		sideBar.setOnTouchingLetterChangedListener(this);
		cityAdapter = new CityListAdapter(this, this);
		if(!TextUtils.isEmpty(AppConfig.getInstance(this).getCityName())){
			cityAdapter.setCurrentCity(AppConfig.getInstance(this).getCityName());
		}else {
			cityAdapter.setCurrentCity(locatingText);
		}
		cityList.setAdapter(cityAdapter);
		
		letters = new ArrayList<String>();
		for (int j = 0; j < sectionTitles.length; j++) {
			letters.add(sectionTitles[j]);
		}
		
		cityGroups = new ArrayList<ArrayList<CityInfoData>>();
		for (int i = 0; i < letters.size(); i++) {
			cityGroups.add(new ArrayList<CityInfoData>());
		}
		
		ArrayList<CityInfoData> hotcities = cityGroups.get(1);
		for (int i = 0; i < hotCityNames.length; i++) {
			CityInfoData hot = new CityInfoData();
			hot.setCityName(hotCityNames[i]);
			hot.setGDCityCode(hotCityCodes[i]);
			hotcities.add(hot);
		}
		
		cityDao = CityListDao.getInstance(this);
		dbCities = cityDao.getAll();
		// A missing or empty table starts a load through CityInfoLoader; otherwise the handler
		// gets the same success message directly, so both paths end in the same handling.
		if (dbCities == null || dbCities.size() < 1) {
			loadCities();
		} else {
			// 城市数据已缓存，直接加载
			handler.sendEmptyMessage(AppConfig.RSL_LOAD_DATA_SUCCESS);
		}
	}
	
	ArrayList<CityInfoData> dbCities;
	CityListDao cityDao;

	/**
	 * The loader reports to handler; the progress dialog is created only once and reused on later
	 * calls.
	 */
	private void loadCities() {
		cityLoader = new CityInfoLoader(this, handler);
		cityLoader.start();
		if(progressDialog==null){
			progressDialog = CommonUtils.createProgressDialog(this);
		}
	}

	
	private class NewCityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent==null||!"com.ralbemex.ACTION.BC_NEWCITY".equals(intent.getAction())) {
				return;
			}
			// The name is read from AppConfig, not from the broadcast; an empty name leaves the
			// displayed city unchanged.
			String newCityName = AppConfig.getInstance(LocationCityActivity.this).getCityName();
			if (!TextUtils.isEmpty(newCityName)) {
				cityAdapter.setCurrentCity(AppConfig.getInstance(LocationCityActivity.this).getCityName());
				cityAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Appends each city to the section named by the upper-cased first letter of its pinyin; four
	 * names get fixed initials instead of PinyinUtils' result. Example: 重庆 gets C, which is index
	 * 4 in letters.
	 */
	void groupCitiesByLetter(ArrayList<CityInfoData> cities) {
		for (CityInfoData city : cities) {
			String name = city.getCityName();
			String py = null;
			if("重庆".equals(name)){
				py = "C";
			}else if("厦门".equals(name)){
				py = "X";
			}else if("长沙".equals(name)||"长春".equals(name)){
				py = "C";
			}else {
				py = PinyinUtils.toPinyin(name);
			}
			String initial = py.substring(0, 1).toUpperCase();
			int index = letters.indexOf(initial);
			cityGroups.get(index).add(city);
		}
		
		// Each section still empty is replaced in the new list by a one-row list holding the
		// placeholder, so every header has a row; the GPS section always is, and cityGroups keeps
		// its empty lists.
		ArrayList<ArrayList<CityInfoData>> newGroups = new ArrayList<ArrayList<CityInfoData>>();
		for (ArrayList<CityInfoData> group:cityGroups) {
			if(group.size() < 1){
				ArrayList<CityInfoData> emptyGroup = new ArrayList<CityInfoData>();
				CityInfoData emptyCity = new CityInfoData();
				emptyCity.setCityName(emptyCityLabel);
				emptyGroup.add(emptyCity);
				newGroups.add(emptyGroup);
			}else {
				newGroups.add(group);
			}
		}
		
		cityAdapter.setCityGroups(letters, newGroups);
		cityAdapter.notifyDataSetChanged();
	}

	/**
	 * Checks run in order: the placeholder row, the locating label, then a missing code. Only a
	 * code that CityListDao knows is saved.
	 */
	@Override
	public void onCitySelected(String cityName, String gdCityCode) {
		if(emptyCityLabel.equals(cityName)){
			// 空内容
			return;
		}
		if(locatingText.equals(cityName)){
			showToast("正在定位");
			return;
		}
		if(TextUtils.isEmpty(gdCityCode)){
			return;
		}
		CityInfoData cityInfoData = cityDao.findByGdCode(gdCityCode);
		if(cityInfoData == null){
			showToast("获取城市信息错误, 您所在的城市暂无优惠信息");
		}else {
			// Every 市 is stripped from the name, so 上海市 is stored as 上海. The id, GPS and code come
			// from the DAO record, not from the tapped row.
			AppConfig.getInstance(this).setCityName(cityName.replaceAll("市", ""));
			AppConfig.getInstance(this).setCityId(cityInfoData.getCityId());
			AppConfig.getInstance(this).setCityGps(cityInfoData.getCityGps());
			AppConfig.getInstance(this).setCityCode(cityInfoData.getGDCityCode());
			// The broadcasts tell other screens that the city changed.
			Intent changeCityBroadcast = new Intent("com.ralbemex.BC_CHANGECITY");
			sendBroadcast(changeCityBroadcast);
			sendBroadcast(new Intent().setAction("com.ralbemex.action.BC.BC_APPLYCARD_CITYCHANGE"));
			sendBroadcast(new Intent("com.ralbemex.Action.BC_VOUCHER_REFRESH"));
			// Closes only on success; an unknown code leaves the list open after the toast.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.city_close:
			finish();
			break;
		}
	}

	@Override
	public void onLetterSelected(int position) {
		cityList.setSelection(position);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (newCityReceiver != null){
			unregisterReceiver(newCityReceiver);
		}
	}

}
