/*
 * Binds supermarket entries to rows showing a name, a slogan and a picture loaded with memory and
 * disk caching. Dividers alternate by position. Each row gets a MarketClickListener, which turns
 * the entry into a SupermarketData for the photo view screen.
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
import com.ralbemex.data.MainQuickData;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

public class MarketAdapter extends BaseAdapter
{
	Context	context	= null;
	/**
	 * The adapter owns this list, and setMarkets copies items into it.
	 */
	private ArrayList<MainQuickData> markets;
	private DisplayImageOptions picOptions;
	
	public MarketAdapter(Context context)
	{
		this.context = context;
		markets = new ArrayList<MainQuickData>();
		// The options are built once, without the rounded-corner displayer that CouponAdapter uses.
		picOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.poi_default_logo).showImageOnFail(R.drawable.poi_default_logo).showImageForEmptyUri(R.drawable.poi_default_logo)
		.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount()
	{
		return markets.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.main_market_item, parent, false);
		}
		MainQuickData data = markets.get(position);
		TextView titleTv = ViewFinder.find(convertView, R.id.main_market_item_name);
		TextView desTv = ViewFinder.find(convertView, R.id.main_market_item_slogan);
		ImageView iv = ViewFinder.find(convertView, R.id.main_market_item_pic);
		View divider = ViewFinder.find(convertView, R.id.main_market_item_divider);

		titleTv.setText(data.getTitle());
		desTv.setText(data.getSubTitle());
		// picOptions supplies the loading, failure and empty-URL images. default_big is passed
		// separately as the placeholder argument to the helper.
		CommonUtils.loadImage(iv, data.getPicUrl(), R.drawable.default_big, picOptions);
		// Even positions show the divider and odd positions hide it. For example, position 3 gives
		// 3 % 2 = 1, so its divider is hidden. INVISIBLE rather than GONE keeps every row the same
		// size.
		if(position%2==0)
		{
			divider.setVisibility(View.VISIBLE);
		}
		else {
			divider.setVisibility(View.INVISIBLE);
		}
		// The listener captures the data object itself, so a click always opens the entry this row
		// was bound to.
		convertView.setOnClickListener(new MarketClickListener(this, data));
		return convertView;
	}
	
	/**
	 * Replaces the contents without notifying, so the caller must call notifyDataSetChanged.
	 */
	public void setMarkets(ArrayList<MainQuickData> markets)
	{
		this.markets.clear();
		this.markets.addAll(markets);
	}
}
