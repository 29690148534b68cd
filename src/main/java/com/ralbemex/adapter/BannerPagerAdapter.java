package com.ralbemex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture pages in an endless pager: with more than one picture the page count is unbounded and
 * page n shows picture n % getRealCount().
 */
public class BannerPagerAdapter extends PagerAdapter {

	private Context context;
	private List<String> imageUrls = new ArrayList<String>();

	public BannerPagerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the picture URLs; they show once the adapter is set on the pager again.
	 */
	public void setData(List<String> imageUrls) {
		this.imageUrls.clear();
		this.imageUrls.addAll(imageUrls);
	}

	public int getRealCount() {
		return imageUrls.size();
	}

	@Override
	public int getCount() {
		return imageUrls.size() > 1 ? Integer.MAX_VALUE : imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		CommonUtils.loadImage(image, imageUrls.get(position % imageUrls.size()), R.drawable.no_picture_big, null);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
