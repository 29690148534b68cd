/*
 * Shows one bank's service entries. readIntentData takes the BankInfo list from the data extra and
 * the header title from the title extra, and onCreate hands that list to a BankCallAdapter.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbemex.adapter.BankCallAdapter;
import com.ralbemex.data.BankCallData.BankInfo;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

public class BankServerDetailActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private BankCallAdapter infoAdapter;
	private ArrayList<BankInfo> infos = new ArrayList<BankInfo>();
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_detail);
		findViewById(R.id.header_back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.header_title);
		listView = (ListView) findViewById(R.id.list_view);
		// Must run after titleView is found and before the adapter gets infos, because it replaces
		// the initial empty list with the passed one.
		readIntentData();
		infoAdapter = new BankCallAdapter(this.getApplicationContext());
		infoAdapter.setData(infos);
		listView.setAdapter(infoAdapter);
	}

	private void readIntentData() {
		if (getIntent() != null) {
			infos = (ArrayList<BankInfo>) getIntent().getExtras().get("data");
			titleView.setText(getIntent().getExtras().getString("title"));
		}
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

}
