/*
 * Shows the images of one supermarket poster in a swipeable pager. onCreate reads the poster and
 * supermarket from the fragment arguments and collects the image URLs, which decide between the
 * pager and an empty-state message. Previous and next buttons and a numbered seek bar give other
 * ways to change page, and updateNavButtons sets which buttons are visible. A cropped image
 * returned by the crop screen is saved as a collected record for the current poster image.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralbemex.adapter.PhotoPagerAdapter;
import com.ralbemex.dao.SupermarketCollectDao;
import com.ralbemex.data.PosterImageInfo;
import com.ralbemex.data.SupermarketCollectData;
import com.ralbemex.data.SupermarketData;
import com.ralbemex.data.SupermarketPoster;
import com.ralbemex.ui.HackyViewPager;
import com.ralbemex.ui.NumberSeekBar;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentPhotoView extends Fragment implements View.OnClickListener {

	PosterImageInfo currentImageInfo;
	private View emptyLayout;
	private View emptyHintLayout;
	private TextView emptyHintText;
	private View contentView;
	private View previousView;
	private View nextView;
	private LinearLayout dotsContainer;
	NumberSeekBar pageSeekBar;
	HackyViewPager photoPager;
	private List<String> imageUrls;

	private PhotoPagerAdapter posterAdapter;
	com.nostra13.universalimageloader.cache.disc.DiskCache imageCache;
	SupermarketData supermarket;
	SupermarketPoster poster;
	private SupermarketCollectDao collectStore;

	private final String logTag = "FragmentPhotoView";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments. A missing poster becomes an empty one,
		// which gives zero images; the supermarket is not defaulted.
		Bundle bundle = getArguments();
		poster = (SupermarketPoster) bundle
				.getSerializable("supermarketPoster");
		supermarket = (SupermarketData) bundle
				.getSerializable("supermarketData");

		if (poster == null) {
			poster = new SupermarketPoster();
		}
		imageUrls = new ArrayList<>();
		// One URL per image, in poster order. The list is complete before the adapter is built
		// from it.
		for (PosterImageInfo imageInfo : poster.getImageInfoList()) {
			imageUrls.add(imageInfo.getImgUrl());
		}
		posterAdapter = new PhotoPagerAdapter(imageUrls, getActivity());
		imageCache = ImageLoader.getInstance().getDiskCache();
		collectStore = SupermarketCollectDao.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.photoview, container, false);

		photoPager = (HackyViewPager) rootView.findViewById(R.id.photo_pager);
		dotsContainer = (LinearLayout) rootView.findViewById(R.id.dots_container);
		pageSeekBar = (NumberSeekBar) rootView.findViewById(R.id.poster_numberseekbar);

		emptyLayout = rootView
				.findViewById(R.id.myfavor_nodata);
		emptyHintLayout = emptyLayout
				.findViewById(R.id.upfavorable_nodata);
		emptyHintLayout.setVisibility(View.GONE);
		emptyHintText = (TextView) rootView
				.findViewById(R.id.nodata_hint);
		contentView = rootView.findViewById(R.id.photoview_content);
		previousView = rootView.findViewById(R.id.preview);
		nextView = rootView.findViewById(R.id.nextview);
		previousView.setOnClickListener(this);
		nextView.setOnClickListener(this);

		// The seek bar and the buttons are set up for page 0 before the adapter is attached.
		setupSeekBar();
		updateNavButtons(0);
		photoPager.setAdapter(posterAdapter);
		photoPager.setOnPageChangeListener(new PhotoPageChangeListener(this));

		posterAdapter.setOnPhotoTapListener(new PhotoTapListener(this));

		if (imageUrls.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			emptyHintText.setText("暂无该超市的优惠信息");
		}

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for request code 3 with a cropped result. It reads currentImageInfo,
		// supermarket and poster, so all three must be set by then.
		if (requestCode == 3
				&& resultCode == CropActivity.RESULT_CROPPED) {
			SupermarketCollectData collectData = new SupermarketCollectData();
			collectData
					.setImgurl(data
							.getStringExtra("crop_image_uri"));
			collectData.setSupermarketid(supermarket.getSupermarketId());
			collectData.setSupermarketName(supermarket.getSupermarketName());
			collectData.setSupermarketLogo(supermarket.getLogoUrl());
			collectData.setStartDate(poster.getStartDate());
			collectData.setEndDate(poster.getEndDate());
			collectData.setPosterid(poster.getPosterId());
			collectData.setImageid(currentImageInfo.getImgId());
			// Logs the value returned by the save.
			Log.d(logTag, "count = " + collectStore.save(collectData));
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.preview:
			// arrowScroll moves one page in the given direction.
			photoPager.arrowScroll(View.FOCUS_LEFT);
			break;
		case R.id.nextview:
			photoPager.arrowScroll(View.FOCUS_RIGHT);
			break;
		}

	}

	public void setupSeekBar() {
		// The maximum is the image count minus 1, so 5 images give positions 0 to 4. With no
		// images it is -1.
		pageSeekBar.setMax(imageUrls.size() - 1);
		pageSeekBar.setTextSize(CommonUtils.dpToPx(getActivity(), 10.0F));
		pageSeekBar.setTextColor(Color.WHITE);
		pageSeekBar.setTextPadding(10, 10, 10, 10);
		pageSeekBar.setTextOffset(0, 1);
		pageSeekBar.setIndicatorMargin(0, 0);
		pageSeekBar
				.setOnSeekBarChangeListener(new PhotoSeekBarListener(this));
	}

	public File getCollectDirectory(String subDir) {
		// Returns null when external storage is not mounted. Otherwise it returns the folder under
		// the storage root, created if missing; the result of mkdirs is not checked.
		File file = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory(),
					"/collect/supermarket/" + subDir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return file;
	}

	void updateNavButtons(final int position) {

		// With 3 images, position 0 shows only next, position 1 shows both buttons, and position 2
		// shows only previous. With one image or none, both buttons are hidden.
		if (imageUrls.size() <= 1) {
			previousView.setVisibility(View.GONE);
			nextView.setVisibility(View.GONE);
		} else if (position == 0) {
			previousView.setVisibility(View.GONE);
			nextView.setVisibility(View.VISIBLE);
		} else if (position < imageUrls.size() - 1) {
			previousView.setVisibility(View.VISIBLE);
			nextView.setVisibility(View.VISIBLE);
		} else {
			previousView.setVisibility(View.VISIBLE);
			nextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Created with this fragment when the fragment is constructed.
	 */
	private final Handler handler = new PhotoViewHandler(this);
}
