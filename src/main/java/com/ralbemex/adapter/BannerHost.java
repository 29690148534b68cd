package com.ralbemex.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbemex.data.BannerData;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * Home banners in an endless pager: with more than one banner the page count is unbounded and
 * page n shows banner n % getRealCount(). Tapping a page opens its banner's target.
 */
public class BannerHost extends PagerAdapter {

	private LayoutInflater inflater;
	private ArrayList<BannerData> banners = new ArrayList<BannerData>();
	/**
	 * The page made last; BannerClickListener starts its screens from this view's context.
	 */
	View view;

	public BannerHost(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * Copies the banners. refresh() shows them.
	 */
	public void setBanners(ArrayList<BannerData> banners) {
		this.banners.clear();
		this.banners.addAll(banners);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public int getRealCount() {
		return banners.size();
	}

	@Override
	public int getCount() {
		return banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BannerData banner = banners.get(position % banners.size());
		ImageView image = new ImageView(inflater.getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A built-in banner names a drawable id after the "local.ralbemex.img" marker.
		String url = banner.getIconUrl();
		if (!TextUtils.isEmpty(url) && url.contains("local.ralbemex.img")) {
			try {
				image.setImageResource(Integer.valueOf(url.replaceAll("local.ralbemex.img", "")));
			} catch (Exception e) {
				image.setImageResource(R.drawable.default_big);
			}
		} else {
			CommonUtils.loadImage(image, url, R.drawable.default_big, null);
		}
		view = image;
		image.setOnClickListener(new BannerClickListener(this, banner));
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Every page is rebuilt on refresh, so changed banners show at once.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
