/*
 * Pages through local poster crops in full screen. onCreate turns each crop's image path into a
 * file URI for PhotoPagerAdapter and opens the pager at the requested position. It then calls
 * onPageSelected itself to set the header title and index text, and later swipes call it again
 * through the page-change listener.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralbemex.adapter.PhotoPagerAdapter;
import com.ralbemex.data.SupermarketCollectData;
import com.ralbemex.ui.HackyViewPager;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the saved poster crops ("collectDatas"), opened at "currentPos". The
 * header shows the crop's supermarket and its place, e.g. "2/5".
 */
public class ScanPhotosActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	ArrayList<SupermarketCollectData> collectDatas;
	HackyViewPager photoPager;
	private TextView titleText;
	private TextView indexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_photos);
		// The extra must be present and hold the start position, because onPageSelected reads that
		// entry at once; an empty list throws.
		collectDatas = getIntent().getParcelableArrayListExtra("collectDatas");
		int currentPos = getIntent().getIntExtra("currentPos", 0);

		findViewById(R.id.header_back).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.header_title);
		indexText = (TextView) findViewById(R.id.header_right);
		indexText.setVisibility(View.VISIBLE);
		List<String> imageUrls = new ArrayList<String>();
		for (SupermarketCollectData data : collectDatas) {
			imageUrls.add("file://" + data.getImgurl());
		}
		photoPager = (HackyViewPager) findViewById(R.id.scan_photo_pager);
		photoPager.setAdapter(new PhotoPagerAdapter(imageUrls, this));
		photoPager.setOnPageChangeListener(this);
		photoPager.setCurrentItem(currentPos, false);
		// Sets the header for the start page directly, whether or not the pager reports this first
		// selection.
		onPageSelected(currentPos);
	}

	@Override
	public void onPageSelected(int position) {
		String name = collectDatas.get(position).getSupermarketName();
		// A crop without a supermarket name falls back to the points_scan_title string.
		titleText.setText(name == null ? getString(R.string.points_scan_title) : name);
		// 1-based for display: position 0 of 3 crops shows "1/3".
		indexText.setText((position + 1) + "/" + collectDatas.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered here, so any click closes the viewer.
		finish();
	}
}
