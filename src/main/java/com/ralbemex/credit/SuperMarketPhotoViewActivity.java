/*
 * Fetches one supermarket's posters and shows them one at a time. onCreate reads the market from
 * the intent and calls loadPosters, which sends a SupermarketPosterRequest; its reply comes back
 * through SuperMarketPosterHandler, which calls either showNetError or onPostersLoaded.
 * onPostersLoaded stores posterList, builds the date tabs and shows poster 0, and later tab taps
 * call showPoster with the index kept in the tab's tag. posterList is set only by a successful
 * reply, so showPoster depends on onPostersLoaded having run first.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ralbemex.data.SupermarketData;
import com.ralbemex.data.SupermarketPoster;
import com.ralbemex.network.SupermarketPosterRequest;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * One supermarket's current posters ("supermarketData" extra: id, name, logo). Each poster is
 * shown by a FragmentPhotoView; with several posters a row of date tabs picks one.
 */
public class SuperMarketPhotoViewActivity extends BaseActivity implements View.OnClickListener {

	SupermarketData supermarket;
	List<SupermarketPoster> posterList;
	private LinearLayout posterTabs;
	private View netErrorView;
	private SupermarketPosterRequest posterRequest;
	/**
	 * Tab labels use month.day, e.g. a poster running from 3 May to 9 May is labelled 05.03-05.09.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");

	/**
	 * A field initializer, so the handler exists before onCreate's loadPosters passes it to the
	 * request.
	 */
	private Handler handler = new SuperMarketPosterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supermarket_photoview);
		AVAnalytics.onEvent(this, "超市促销海报");
		supermarket = (SupermarketData) getIntent().getSerializableExtra("supermarketData");
		((TextView) findViewById(R.id.header_title)).setText(supermarket.getSupermarketName());
		findViewById(R.id.header_back).setOnClickListener(this);
		posterTabs = (LinearLayout) findViewById(R.id.supermarket_poster_tabs);
		netErrorView = findViewById(R.id.supermarket_poster_neterror);
		netErrorView.setOnClickListener(this);
		loadPosters();
	}

	void loadPosters() {
		// Hides the error view first, so a retry started from that view shows only the progress
		// indicator; the handler hides the progress on any reply.
		netErrorView.setVisibility(View.GONE);
		showProgress();
		String url = AppConfig.getInstance(this).getSupermarketPosterUrl();
		HashMap<String, String> map = new HashMap<String, String>();
		// The server picks the posters by the market id taken from the intent extra.
		map.put("imarketid", supermarket.getSupermarketId());
		posterRequest = new SupermarketPosterRequest(this, handler, url, map);
		posterRequest.start();
	}

	/** The reply holds the posters and the market's logo; id and name stay those of the extra. */
	void onPostersLoaded(SupermarketData data) {
		if (data.getLogoUrl() != null) {
			supermarket.setLogoUrl(data.getLogoUrl());
		}
		posterList = data.getPosterList();
		// Clearing first means a repeated load replaces the tabs rather than adding to them.
		posterTabs.removeAllViews();
		if (posterList.size() > 1) {
			for (int i = 0; i < posterList.size(); i++) {
				SupermarketPoster poster = posterList.get(i);
				TextView tab = (TextView) getLayoutInflater().inflate(R.layout.supermarket_poster_tab, posterTabs, false);
				tab.setText(dateFormat.format(poster.getStartDate()) + "-" + dateFormat.format(poster.getEndDate()));
				// The tag holds the poster's index; the default branch of onClick reads it back to
				// pick the poster.
				tab.setTag(i);
				tab.setOnClickListener(this);
				posterTabs.addView(tab);
			}
		}
		// A single poster needs no picker, so the row shows only for two or more: 1 poster gives
		// no tabs, 3 posters give three tabs tagged 0, 1 and 2.
		posterTabs.setVisibility(posterList.size() > 1 ? View.VISIBLE : View.GONE);
		showPoster(0);
	}

	/** Without posters the fragment gets none and shows its empty view. */
	void showPoster(int index) {
		Bundle args = new Bundle();
		// For an index past the end, e.g. 0 on an empty list, the poster key is left out.
		if (index < posterList.size()) {
			args.putSerializable("supermarketPoster", posterList.get(index));
		}
		// The fragment also gets the market, whose logo may have been replaced by the one in the
		// reply.
		args.putSerializable("supermarketData", supermarket);
		FragmentPhotoView fragment = new FragmentPhotoView();
		fragment.setArguments(args);
		// commitAllowingStateLoss lets the replace go through even when the reply arrives after
		// the activity's state was saved, where commit would throw.
		getSupportFragmentManager().beginTransaction().replace(R.id.supermarket_photo_content, fragment).commitAllowingStateLoss();
		// Marks only the chosen tab as selected; with no tabs the loop does nothing.
		for (int i = 0; i < posterTabs.getChildCount(); i++) {
			posterTabs.getChildAt(i).setSelected(i == index);
		}
	}

	void showNetError() {
		netErrorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.supermarket_poster_neterror:
			loadPosters();
			break;
		default:
			// a poster tab
			showPoster((Integer) v.getTag());
			break;
		}
	}
}
