/*
 * Shows the signed-in user's points and the gifts they can get. loadPoints resets the list, empty
 * and error views, then starts a PointsParser whose messages PointsLifeHandler passes back.
 * onPointsLoaded fills the list header with the total and one row per card account, and hands the
 * gift list to FontaAdapter. showEmptyOrError picks the no-data or the network-error view.
 * pointsData holds the last loaded result and decides whether a failure hides the list.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ralbemex.adapter.FontaAdapter;
import com.ralbemex.data.PointsAccountData;
import com.ralbemex.data.PointsData;
import com.ralbemex.data.RalbemexMap;
import com.ralbemex.network.PointsParser;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.HashMap;

/**
 * 生活积分: the user's total points, the points of each card account, and the gifts of those
 * banks. The footer opens the whole points-gift list.
 */
public class PointsLifeActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private View noDataView;
	private View netErrorView;
	private TextView totalText;
	private LinearLayout accountsLayout;
	private FontaAdapter fontaAdapter;
	/**
	 * Package-visible. It stays null until the first successful load, and a later reload does not
	 * clear it.
	 */
	PointsData pointsData;
	private PointsParser pointsLoader;

	/**
	 * Built with this activity at field initialisation, so the handler's callbacks reach this
	 * instance's views.
	 */
	private Handler handler = new PointsLifeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pointslife);
		AVAnalytics.onEvent(this, "积分商城", "生活积分");
		initViews();
		loadPoints();
	}

	private void initViews() {
		((TextView) findViewById(R.id.header_title)).setText(R.string.points_life_title);
		findViewById(R.id.header_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.pointslife_list);
		noDataView = findViewById(R.id.pointslife_nodata);
		netErrorView = findViewById(R.id.pointslife_neterror);
		// Hides the upfavorable_nodata child inside the no-data layout. The rest of that layout
		// stays visible and, through the listener below, works as a retry.
		noDataView.findViewById(R.id.upfavorable_nodata).setVisibility(View.GONE);
		noDataView.setOnClickListener(this);
		netErrorView.setOnClickListener(this);

		View header = LayoutInflater.from(this).inflate(R.layout.pointslife_header, listView, false);
		totalText = (TextView) header.findViewById(R.id.pointslife_total);
		accountsLayout = (LinearLayout) header.findViewById(R.id.pointslife_accounts);
		// Header and footer are added as non-selectable before setAdapter. The footer gets its own
		// click listener instead.
		listView.addHeaderView(header, null, false);
		View footer = LayoutInflater.from(this).inflate(R.layout.pointslife_footer, listView, false);
		footer.setOnClickListener(this);
		listView.addFooterView(footer, null, false);
		fontaAdapter = new FontaAdapter(this);
		listView.setAdapter(fontaAdapter);
	}

	/** Also the retry of the no-data and network-error views. */
	void loadPoints() {
		// Shows the list again and hides both fallback views before the request, so a retry from
		// either view starts from the normal layout.
		listView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		netErrorView.setVisibility(View.GONE);
		showProgress();
		String url = AppConfig.getInstance(this).getPointsUrl();
		// Each call builds a new PointsParser with an empty parameter map, and the field keeps
		// only the latest one.
		pointsLoader = new PointsParser(this, handler, url, new HashMap<String, String>());
		pointsLoader.start();
	}

	void onPointsLoaded(PointsData data) {
		pointsData = data;
		totalText.setText(formatPoints(data.getTotalPoints()));
		// Clears the rows from an earlier load so a reload doesn't duplicate them.
		accountsLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (PointsAccountData account : data.getPointsAccountDataList()) {
			View row = inflater.inflate(R.layout.pointslife_account_item, accountsLayout, false);
			((ImageView) row.findViewById(R.id.pointslife_account_logo))
					.setImageResource(RalbemexMap.getBankLogoById(account.getBankId()));
			((TextView) row.findViewById(R.id.pointslife_account_bank))
					.setText(account.getBankName() + " " + account.getCardNum());
			((TextView) row.findViewById(R.id.pointslife_account_points))
					.setText(getString(R.string.points_account_points, formatPoints(account.getPoints())));
			accountsLayout.addView(row);
		}
		fontaAdapter.setData(data.getFontaList());
	}

	/** Whole points without a decimal part: 12000.0 shows as "12000". */
	private static String formatPoints(float points) {
		// Compares the float with its value cut to a long. 12.5 differs from 12, so it prints as
		// "12.5".
		return points == (long) points ? String.valueOf((long) points) : String.valueOf(points);
	}

	final void showEmptyOrError() {
		// Acts only while nothing has loaded yet. After a successful load, a later failure leaves
		// the old data on screen.
		if (pointsData == null) {
			listView.setVisibility(View.GONE);
			// With a network the no-data view shows, without one the network-error view shows.
			// Either view retries on tap.
			if (CommonUtils.isNetworkAvailable(this)) {
				netErrorView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			} else {
				netErrorView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.pointslife_more:
			startActivity(new Intent(this, FontaListActivity.class));
			break;
		case R.id.pointslife_nodata:
		// Both fallback views retry through loadPoints, which hides them again.
		case R.id.pointslife_neterror:
			loadPoints();
			break;
		default:
			break;
		}
	}
}
