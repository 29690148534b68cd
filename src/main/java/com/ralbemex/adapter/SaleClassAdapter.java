/*
 * Binds sale categories to rows showing an image and a title. The image is either a local
 * drawable, encoded in the URL string behind a marker, or a remote picture loaded through
 * CommonUtils. Each bound row gets a SaleClassClickListener, which picks a screen from the item's
 * type.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbemex.data.MainQuickData;
import com.ralbemex.ui.RoundImageView;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

public class SaleClassAdapter extends BaseAdapter
{
	Context		context	= null;
	private ArrayList<MainQuickData> saleClasses;
	
	public SaleClassAdapter(Context context)
	{
		this.context = context;
		saleClasses = new ArrayList<MainQuickData>();
	}

	@Override
	public int getCount()
	{
		return saleClasses.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.main_saleclass_item, parent, false);
		}
		// A row is bound only when its position equals the number of children the parent already
		// holds. For example, with 3 children attached, a call for position 3 fills the row, while
		// a call for position 0 returns the view unchanged.
		if(position == parent.getChildCount()){
			RoundImageView img = ViewFinder.find(convertView, R.id.main_saleclass_item_img);
			TextView titleTv = ViewFinder.find(convertView, R.id.main_saleclass_item_title);
			MainQuickData data = saleClasses.get(position);
			String picUrl = data.getPicUrl();
			// A local image is encoded as the marker plus a resource id, for example
			// "RALBEMEX.LOCAL.IMG2130837504" becomes 2130837504.
			if(!TextUtils.isEmpty(picUrl) && picUrl.contains("RALBEMEX.LOCAL.IMG"))
			{
				// If the text left after removing the marker is not a valid integer, the exception
				// is swallowed and the image view keeps whatever it showed before.
				try
				{
					Integer resourceId  = Integer.valueOf(picUrl.replaceAll("RALBEMEX.LOCAL.IMG", ""));
					img.setImageResource(resourceId);
				}
				catch (Exception e)
				{
					
				}
			}
			else
			{
				// Passes no display options. The voucher drawable is given as the placeholder.
				CommonUtils.loadImage(img, picUrl, R.drawable.voucher_quick_default, null);
			}
			titleTv.setText(data.getTitle());
			// 不同类型跳转
			convertView.setOnClickListener(new SaleClassClickListener(this,data));
		}
		return convertView;
	}
	
	/**
	 * Replaces the contents without notifying the view.
	 */
	public void setSaleClasses(ArrayList<MainQuickData> saleClasses)
	{
		this.saleClasses.clear();
		this.saleClasses.addAll(saleClasses);
	}

}
