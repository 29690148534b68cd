/*
 * First step of adding a credit card. onCreate reads the SupportBankData extra, and initViews uses
 * the bank's ebank and email support flags to choose which import fragments the ViewPager shows. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, closes this screen
 * when some other code sends ADDCREDITCARD_SHOULDFINISH. Clicks open feedback, the FAQ web page,
 * or a chat with a randomly picked service id; that same id is also posted to the server through
 * queryQqAccount.
 */
package com.ralbemex.credit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralbemex.data.SupportBankData;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.ui.CaiyiSwitchTitle;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 添加信用卡第一个页面
 * 
 */
public class AddCreditCardActivity extends BaseActivity implements View.OnClickListener, CaiyiSwitchTitle.SwitchTitleListener {

	private ViewPager viewPager;
	private List<Fragment> fragments;
	private final String[] tabTitles = new String [] {"网银", "邮箱"};
	private SupportBankData bankData;
	private CaiyiSwitchTitle switchTitle;
	private View qqServiceView;
	/**
	 * Each tap on qq_service picks one of these ids uniformly at random.
	 */
	public final static String[] qqServiceIds = new String[]{"2756150589", "3287512822"};
	/**
	 * Last account-query request; queryQqAccount checks it so that only one runs at a time.
	 */
	private ResultRequest queryThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_creditcard);
		bankData = (SupportBankData) getIntent().getSerializableExtra("SupportBankData");
		initViews();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ADDCREDITCARD_SHOULDFINISH");
		registerReceiver(finishReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(finishReceiver != null){
			unregisterReceiver(finishReceiver);
		}
	}
	
	/**
	 * Created along with the activity and never reassigned here, so onDestroy always has a
	 * receiver to unregister.
	 */
	private FinishReceiver finishReceiver = new FinishReceiver();
	private class FinishReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the finish action is acted on; the filter registered in onCreate admits only
			// that action anyway.
			if(intent != null && intent.getAction().equals("ADDCREDITCARD_SHOULDFINISH")){
				finish();
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initViews() {

		findViewById(R.id.header_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.header_title);
		switchTitle = (CaiyiSwitchTitle) findViewById(R.id.switchtitle);
		findViewById(R.id.wtfk).setOnClickListener(this);
		findViewById(R.id.ywjd).setOnClickListener(this);
		qqServiceView = findViewById(R.id.qq_service);
		qqServiceView.setOnClickListener(this);
		// The chat entry is hidden when CommonUtils reports the app is not installed, because its
		// click starts an intent with the mqqwpa scheme.
		if(!CommonUtils.isQqInstalled(this)){
			qqServiceView.setVisibility(View.GONE);
		}

		fragments = new ArrayList<Fragment>();
		EmailImportFragment emailImportFragment = new EmailImportFragment();
		EbankImportFragment ebankImportFragment = new EbankImportFragment();
		if (bankData != null) {
			title.setText(bankData.getBankName());
			// Exactly ebank TRUE with email FALSE shows only the ebank fragment, with the bank in
			// its arguments, and no tab bar. Null flags do not match here and fall through to the
			// last branch.
			if (Boolean.TRUE.equals(bankData.getSupportEbank())
					&& Boolean.FALSE.equals(bankData.getSupportEmail())) {

				Bundle args = new Bundle();
				args.putSerializable("SupportBankData", bankData);
				ebankImportFragment.setArguments(args);

				fragments.add(ebankImportFragment);
				switchTitle.setVisibility(View.GONE);
			} else if (Boolean.FALSE.equals(bankData.getSupportEbank())
					&& Boolean.TRUE.equals(bankData.getSupportEmail())) {
				// Ebank FALSE with email TRUE shows only the email fragment, which gets no
				// arguments.
				fragments.add(emailImportFragment);
				switchTitle.setVisibility(View.GONE);
			} else {
				// Every other combination shows both fragments with visible tabs: both true, both
				// false, or any null flag. Ebank comes first to match the order of tabTitles.
				Bundle args = new Bundle();
				args.putSerializable("SupportBankData", bankData);
				ebankImportFragment.setArguments(args);

				fragments.add(ebankImportFragment);
				fragments.add(emailImportFragment);
				switchTitle.setVisibility(View.VISIBLE);
			}
		} else {
			// Without bank data, only email import is offered.
			fragments.add(emailImportFragment);
			switchTitle.setVisibility(View.GONE);
		}
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		// Both tab titles are always passed, even when only one fragment is paged; in those cases
		// the switch title is already hidden.
		switchTitle.setupWithViewPager(viewPager,
				Arrays.asList(tabTitles), this);
	}
	
	public void queryQqAccount(String qqId){
		// A second tap while a query thread is still alive only shows a toast.
		if(queryThread!=null && queryThread.isAlive()){
			showToast("正在请求...");
			return;
		}
		String url = AppConfig.getInstance(this).getQqAccountUrl();

		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("qqAccountId", qqId);
		queryThread = new ResultRequest(this, new Handler(), url, postParams);
		queryThread.start();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.wtfk: // 问题反馈
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.ywjd: // 疑问解答
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(this, WebActivity.class);
			intent.putExtra("WEBPAGE_TITLE", "疑问解答");
			intent.putExtra("WEBPAGE_URL", AppConfig.getInstance(this).getFaqUrl());
			startActivity(intent);
			break;
			case R.id.qq_service:
            // nextInt(2) yields index 0 or 1. The chosen id is both sent to the server and put
            // into the chat URL.
            int random =  new Random().nextInt(qqServiceIds.length);
            final String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqServiceIds[random];
            queryQqAccount(qqServiceIds[random]);
            Intent qqIntent = new Intent(
            Intent.ACTION_VIEW,
            Uri.parse(qqUrl));
            startActivity(qqIntent);
			break;

		default:
			// Unknown view ids return without starting anything.
			return;
		}
	}

	/**
	 * Pages straight from the fragments list built in initViews, so the page count is 1 or 2.
	 */
	class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	@Override
	public void onTabSelected(int index) {

	}
}
