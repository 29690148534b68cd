/*
 * Binds OpenCardDetailData offers to rows showing a rounded card logo, the card name, the
 * applicant count, a title and a single-line tag strip. addDetails appends a further batch and
 * setDetails replaces the whole list. Each row's click passes its data object to
 * OpenCardClickListener, which opens the detail screen.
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
import com.ralbemex.data.OpenCardDetailData;
import com.ralbemex.ui.FlowTagSingleLine;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.List;

public class OpenCardAdapter extends BaseAdapter
{
	private DisplayImageOptions logoOptions;
	/**
	 * Corner radius in dp for logoOptions. It is read only once, in the constructor, so changing
	 * it later does not affect the options.
	 */
	private int imageSize = 4;

	/**
	 * These view fields are reassigned on every getView call, so they refer only to the row bound
	 * most recently.
	 */
	private TextView cardContentView;
	private TextView applyNumView;     //开卡底部显示的已有多少人申请
	private TextView cardTitle;        //开卡显示的卡的名称
	private ImageView cardImage;       //开卡显示的卡的logoview
	Context	context	= null;
	
	int offset = 0;
	private List<OpenCardDetailData> items;
	
	public OpenCardAdapter(Context context)
	{
		this.context = context;
		items = new ArrayList<OpenCardDetailData>();
		logoOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_big).showImageOnFail(R.drawable.default_big).showImageForEmptyUri(R.drawable.default_big)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(CommonUtils.dpToPx(context, imageSize))).build();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the data object at that position. Callers can use it directly, with the position
		// as its id.
		return items.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.opencard_list_item, parent, false);
		}
		OpenCardDetailData data = items.get(position);

		cardImage = ViewFinder.find(convertView, R.id.card_image);
		cardTitle = ViewFinder.find(convertView, R.id.card_title);
		applyNumView = ViewFinder.find(convertView, R.id.apply_num);
		cardContentView = ViewFinder.find(convertView, R.id.card_content);
		FlowTagSingleLine cardTagView = ViewFinder.find(convertView, R.id.card_tag);

		// logoOptions supplies the default_big images. poi_default_logo is passed separately as
		// the placeholder argument.
		CommonUtils.loadImage(context, cardImage, data.getLogoUrl(), R.drawable.poi_default_logo, logoOptions);
		cardTitle.setText(data.getCardName());
		// Concatenating with "" turns the count into text. TextView.setText with a plain int would
		// treat it as a string resource id.
		applyNumView.setText(data.getApplyNum() + "");
		cardContentView.setText(data.getTitle());
		// The tag strip is hidden when the tag list is empty. setTags still runs either way, so a
		// recycled row's old tags are replaced.
		if (CommonUtils.isNotEmpty(data.getCardTagList()))
		{
			cardTagView.setVisibility(View.VISIBLE);
		}
		else
		{
			cardTagView.setVisibility(View.GONE);
		}
		cardTagView.setTags(data.getCardTagList());

		// 跳转
		convertView.setOnClickListener(new OpenCardClickListener(this, data));
		return convertView;

	}
	
	/**
	 * Appends to what is already loaded. The caller must call notifyDataSetChanged afterwards.
	 */
	public void addDetails(List<OpenCardDetailData> items)
	{
		this.items.addAll(items);
	}

	/**
	 * Clears and then copies, replacing the current items. Notifying the view is still left to the
	 * caller.
	 */
	public void setDetails(List<OpenCardDetailData> items)
	{
		this.items.clear();
		this.items.addAll(items);
	}
}
