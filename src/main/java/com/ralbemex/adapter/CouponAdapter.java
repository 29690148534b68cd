/*
 * Binds coupon entries to rows showing a rounded image, a coloured title and a subtitle. Dividers
 * and title colours cycle every three positions. Images load through CommonUtils.loadImage with
 * options built once in the constructor. Each row gets a CouponClickListener that opens the coupon
 * list for that entry.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter
{

	Context	context	= null;

	/**
	 * The adapter owns this list, and setCoupons copies items into it.
	 */
	private ArrayList<MainQuickData> coupons;

	/**
	 * Built once and reused for every row. The corner radius is 10 dp converted to pixels for this
	 * context, and the same default logo covers the loading, failed and empty-URL cases.
	 */
	private DisplayImageOptions logoOptions;
	
	public CouponAdapter(Context context)
	{
		this.context = context;
		coupons = new ArrayList<MainQuickData>();
		logoOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.poi_default_logo).showImageOnFail(R.drawable.poi_default_logo).showImageForEmptyUri(R.drawable.poi_default_logo)
		.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(CommonUtils.dpToPx(context, 10))).build();
	}

	@Override
	public int getCount()
	{
		return coupons.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.main_coupon_item, parent, false);
		}
		MainQuickData data = coupons.get(position);
		ImageView img = ViewFinder.find(convertView, R.id.main_coupon_item_img);
		TextView titleTv = ViewFinder.find(convertView, R.id.main_coupon_item_title);
		TextView descTv = ViewFinder.find(convertView, R.id.main_coupon_item_subtitle);
		View divider = ViewFinder.find(convertView, R.id.main_coupon_item_divider);
		// Within each group of three, the first two positions show the divider and the third hides
		// it. For example, position 5 gives 5 % 3 = 2, so its divider is hidden. INVISIBLE keeps
		// the divider's space, so all rows keep the same size.
		if(position%3<2)
		{
			divider.setVisibility(View.VISIBLE);
		}
		else {
			divider.setVisibility(View.INVISIBLE);
		}
		CommonUtils.loadImage(img, data.getPicUrl(), R.drawable.poi_default_logo, logoOptions);
		titleTv.setText(data.getTitle());
		// The colour index follows position % 3, so position 4 uses main_shop_color2. getColor
		// turns the resource id into an actual colour value.
		titleTv.setTextColor(context.getResources().getColor(shopColors[position%3]));
		descTv.setText(data.getSubTitle());
		convertView.setOnClickListener(new CouponClickListener(this, data));
		return convertView;
	}
	
	/**
	 * Replaces the contents and does not notify. The caller must call notifyDataSetChanged.
	 */
	public void setCoupons(ArrayList<MainQuickData> coupons)
	{
		this.coupons.clear();
		this.coupons.addAll(coupons);
	}
	
	/**
	 * Has three entries, to match the modulus of 3 in getView. Changing one requires changing the
	 * other.
	 */
	private static final int[] shopColors = new int[]{
        R.color.main_shop_color1	,
        R.color.main_shop_color2	,
        R.color.main_shop_color3
    }	;

}
