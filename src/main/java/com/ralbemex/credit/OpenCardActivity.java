/*
 * Shows a pull-to-refresh list of cards the user can apply for, with a back button in the header.
 * Each refresh starts an OpenCardListTask whose result goes to OpenCardHandler. The list is backed
 * by openCards, the same list object the adapter holds.
 */
package com.ralbemex.credit;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralbemex.adapter.CardInfoAdapter;
import com.ralbemex.data.OpenCardData;
import com.ralbemex.network.OpenCardListTask;
import com.ralbemex.ui.XListView;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.List;

public class OpenCardActivity extends BaseActivity implements View.OnClickListener, XListView.RefreshListener {

	XListView listView;
	SharedPreferences preferences;
	/**
	 * Preference key under which the last refresh time shown above the list is stored.
	 */
	final String voucherUpdateKey = "voucher_detail_update";
	List<OpenCardData> openCards = new ArrayList<OpenCardData>();
	CardInfoAdapter<OpenCardData> openCardAdapter;
	private OpenCardListTask fetchTask;

	private Handler handler = new OpenCardHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_card);

		// header
		View headerback = findViewById(R.id.header_back);
		TextView header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("我要办卡");
		headerback.setOnClickListener(this);

		initListView();
	}

	private void initListView() {
		listView = (XListView) findViewById(R.id.open_card_list_view);
		// The adapter shares the openCards list, so filling that list and notifying the adapter is
		// enough to update the rows.
		openCardAdapter = new CardInfoAdapter<OpenCardData>(getApplicationContext(), openCards);
		listView.setAdapter(openCardAdapter);
		listView.setXListViewListener(this);

		preferences = getPreferences(MODE_PRIVATE);
		// Uses an empty string when no refresh time has been saved yet, for example on first
		// launch.
		listView.setRefreshTime(preferences.getString(voucherUpdateKey, ""));
		listView.startRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		requestOpenCards();
	}

	/**
	 * Each pull starts a new task and does not check whether an earlier one is still running.
	 */
	private void requestOpenCards() {
		String url = AppConfig.getInstance(getApplication()).getOpenCardUrl();
		fetchTask = new OpenCardListTask(getApplication(), handler, url);
		fetchTask.start();
	}
}
