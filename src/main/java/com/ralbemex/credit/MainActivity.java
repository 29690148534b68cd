package com.ralbemex.credit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ralbemex.data.AppVersion;
import com.ralbemex.network.AppVersionRequest;
import com.ralbemex.network.BannerRequest;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.HashMap;

/**
 * The launcher. It adds the five tab fragments once and only hides and shows them, so every tab
 * keeps its broadcast receivers. A pushed notification opens it with the PUSH_* extras, and the
 * pushed target is then opened on top of it.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/** The calls a tab fragment gets from its host; each fragment overrides the ones it uses. */
	public interface MainActivityListener {
		default void onStateChanged(boolean drawerOpend) {
		}

		default void onRefreshStateChanged(boolean refreshing) {
		}

		default void onRefreshChanged(boolean refresh) {
		}

		default void onListRefresh() {
		}

		default void onListLoadState(boolean showloading) {
		}
	}

	private final int[] tabIds = { R.id.main_tab_home, R.id.main_tab_card, R.id.main_tab_applycard,
			R.id.main_tab_voucher, R.id.main_tab_usercenter };
	private final String[] tabTags = { "home", "card", "applycard", "voucher", "usercenter" };
	private Fragment[] tabs;
	FragmentMain fragmentMain;

	/** 1048592: the newest release, kept where SettingActivity's update check reads it. */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1048592) {
				AppVersion version = (AppVersion) msg.obj;
				getSharedPreferences("AppStartInfo", MODE_PRIVATE).edit().putInt("APP_UPGRADE_VERSION", version.getAversion())
						.putString("APP_UPGRADE_URL", version.getUrl()).putString("APP_UPGRADE_CONTENT", version.getContent())
						.commit();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		fragmentMain = (FragmentMain) getSupportFragmentManager().findFragmentByTag(tabTags[0]);
		if (fragmentMain == null) {
			fragmentMain = new FragmentMain();
			tabs = new Fragment[] { fragmentMain, new FragmentCard(), new FragmentApplyCard(), new FragmentVoucher(),
					new FragmentUserCenter() };
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < tabs.length; i++) {
				trans.add(R.id.main_content, tabs[i], tabTags[i]);
			}
			trans.commit();
			getSupportFragmentManager().executePendingTransactions();
		} else {
			tabs = new Fragment[tabTags.length];
			for (int i = 0; i < tabs.length; i++) {
				tabs[i] = getSupportFragmentManager().findFragmentByTag(tabTags[i]);
			}
		}
		showTab(0);
		fragmentMain.refreshHome();
		// Banners saved now show from the next start on; the loan rates and start image are kept too.
		new BannerRequest(this, handler, AppConfig.getInstance(this).getBannerUrl()).start();
		new AppVersionRequest(this, handler, AppConfig.getInstance(this).getAppVersionUrl(), new HashMap<String, String>()).start();
		openPushTarget(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openPushTarget(intent);
	}

	/** The extras LeanCloudReceiver puts in its notification; without a type nothing opens. */
	private void openPushTarget(Intent intent) {
		int type = intent.getIntExtra("PUSH_VALUE_TYPE_KEY", -1);
		if (type >= 0) {
			intent.removeExtra("PUSH_VALUE_TYPE_KEY");
			CommonUtils.jumpToTarget(this, type, intent.getStringExtra("PUSH_ALERT_KEY"),
					intent.getStringExtra("PUSH_DATA_KEY"), intent.getStringExtra("PUSH_DATA2_KEY"));
		}
	}

	void showTab(int index) {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			findViewById(tabIds[i]).setSelected(i == index);
			if (i == index) {
				trans.show(tabs[i]);
			} else {
				trans.hide(tabs[i]);
			}
		}
		trans.commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == v.getId()) {
				showTab(i);
			}
		}
	}
}
