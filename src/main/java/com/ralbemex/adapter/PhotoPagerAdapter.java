package com.ralbemex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * One PhotoView page per poster image, tagged with its URL. The images are kept in the disc cache
 * so a tapped one can be cropped from its cached file. A tap on the picture is reported with its
 * place as fractions of the picture, the page and the picture's display scale.
 */
public class PhotoPagerAdapter extends PagerAdapter {

	private List<String> imageUrls;
	private Context context;
	private DisplayImageOptions imageOptions;
	OnPhotoTapListener listener;

	public PhotoPagerAdapter(List<String> imageUrls, Context context) {
		this.imageUrls = imageUrls;
		this.context = context;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		String url = imageUrls.get(position);
		photoView.setTag(url);
		CommonUtils.loadImage(photoView, url, R.drawable.no_picture_big, imageOptions);
		photoView.setOnPhotoTapListener(new PhotoPageTapListener(this, position));
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public interface OnPhotoTapListener {
		/**
		 * x and y are fractions (0 to 1) of the displayed picture's width and height; scale is
		 * the picture's displayed size over its own size.
		 */
		void onPhotoTap(View view, float x, float y, int position, float scale);
	}
}
