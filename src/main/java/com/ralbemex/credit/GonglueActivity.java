/*
 * Hosts the card-guide screen: a ViewPager of GonglueFragment pages under a tab strip, plus a
 * header whose right icon opens a popup of six tools. GonglueFragmentAdapter makes one page per
 * entry in tabTitles, and the switch title is bound to the pager with the same labels, so both
 * share count and order. Popup picks reach onPopupItemSelected by index. The credit-report entry
 * goes through openCreditInfo, which picks a screen from the login and credit state kept in
 * AppConfig.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ralbemex.ui.ActionPopupMenu;
import com.ralbemex.ui.CaiyiSwitchTitle;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

import java.util.Arrays;

public class GonglueActivity extends BaseActivity implements View.OnClickListener,
		CaiyiSwitchTitle.SwitchTitleListener, ActionPopupMenu.ActionPopupMenuListener {
	private static final String[] tabTitles = { "办卡", "额度", "还款", "分期", "账单",
			"费用", "安全", "权益", "其它" };
	ViewPager viewPager;
	CaiyiSwitchTitle switchTitle;
	ImageView headerRightImage;
	View headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonglue);
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("卡神攻略");
		headerRightImage = (ImageView) findViewById(R.id.header_right_img);
		headerRightImage.setImageResource(R.drawable.more_grey);
		headerRightImage.setVisibility(View.VISIBLE);
		headerRightImage.setOnClickListener(this);
		headerView = findViewById(R.id.header);
		switchTitle = (CaiyiSwitchTitle) findViewById(R.id.switchtitle);
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps two pages on each side of the current one alive, so nearby tabs are not rebuilt on
		// every swipe.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new GonglueFragmentAdapter(getSupportFragmentManager()));
		// The tab labels come from tabTitles in order. Their count must match getCount() in the adapter.
		switchTitle.setupWithViewPager(viewPager, Arrays.asList(tabTitles), this);

		// Each title's index here is the position onPopupItemSelected switches on, so reordering
		// one means changing the other.
		String[] popuptitles = { "进度查询", "征信记录", "银行服务", "身边有料", "分期计算",
				"滞纳金计算器" };
		morePopup = new ActionPopupMenu(this, popuptitles, null, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.header_right_img:
			morePopup.show(headerRightImage);
			break;
		default:
			break;
		}
	}

	private ActionPopupMenu morePopup;

	@Override
	public void onTabSelected(int position) {
	}

	@Override
	public void onPopupItemSelected(int position) {
		// Positions 1, 4 and 5 log an analytics event under one tools category before opening
		// their screen.
		Intent intent = new Intent();
		switch (position){
		case 0:
			intent.setClass(this, ProgressQueryActivity.class);
			startActivity(intent);
			break;
		case 1:
			AVAnalytics.onEvent(this, "工具类PV汇总", "征信查询");
			openCreditInfo(intent);
			break;
		case 2:
			intent.setClass(this, BankServerActivity.class);
			startActivity(intent);
			break;
		case 3:
			intent.setClass(this, WeChatArticleListActivity.class);
			startActivity(intent);
			break;
		case 4:
			AVAnalytics.onEvent(this, "工具类PV汇总", "分期计算");
			intent.setClass(this, ByStageActivity.class);
			startActivity(intent);
			break;
		case 5:
			AVAnalytics.onEvent(this, "工具类PV汇总", "滞纳金计算");
			intent.setClass(this, OverduetaxActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	public void openCreditInfo(Intent intent) {
		// When no user is logged in, the same intent goes to LoginActivity instead.
		if (!AppConfig.getInstance(this).isLoggedIn()) {
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		// The stored state picks the target: up to 100 or exactly 200 go to
		// CreditInfoMainActivity, 301 to CreditInfoDealAfterApplyActivity, 310 to
		// CreditInfoLoginActivity, and 400 or above to CreditInfoAccountListActivity; e.g. 405
		// lands on the account list.
		int status = AppConfig.getInstance(this).getCreditLoginState();
		if (status <= 100) {
			intent.setClass(this, CreditInfoMainActivity.class);
		} else if (status == 200) {
			intent.setClass(this, CreditInfoMainActivity.class);
		} else if (status == 301) {
			intent.setClass(this, CreditInfoDealAfterApplyActivity.class);
		} else if (status == 310) {
			intent.setClass(this, CreditInfoLoginActivity.class);
		} else if (status >= 400) {
			intent.setClass(this, CreditInfoAccountListActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * getItem() builds a new GonglueFragment for each page and passes the page index under "position".
	 * getCount() returns the tab count, so the pages stay in step with tabTitles.
	 */
	class GonglueFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {

		public GonglueFragmentAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
			// position yet, so each page is built once while the manager keeps it.
			GonglueFragment fragment = new GonglueFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

	}

}
