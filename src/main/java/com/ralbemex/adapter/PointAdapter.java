/*
 * Binds point entries to simple two-text rows. A row's listener stores only its position, so
 * PointClickListener reads the item from this adapter's points list at the moment of the click.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbemex.data.MainQuickData;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

public class PointAdapter extends BaseAdapter
{

	Context				context	= null;
	/**
	 * Package-visible so that PointClickListener can read the current item when a row is clicked.
	 */
	ArrayList<MainQuickData>	points;

	public PointAdapter(Context context)
	{
		this.context = context;
		points = new ArrayList<MainQuickData>();
	}

	@Override
	public int getCount()
	{
		return points.size();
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
			// Inflating with a null parent means the layout_ attributes on the item layout's root
			// element are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.main_point_item, null);
		}
		TextView title = ViewFinder.find(convertView, R.id.main_point_item_title);
		TextView desc = ViewFinder.find(convertView, R.id.main_point_item_desc);
		// The fields are crossed: the subtitle goes into the title view and the title into the
		// description view.
		title.setText(points.get(position).getSubTitle());
		desc.setText(points.get(position).getTitle());
		// Only the position is captured. If setPoints changes the list before a click, the click
		// acts on whatever item is now at that position.
		convertView.setOnClickListener(new PointClickListener(this, position));
		return convertView;
	}
	
	public void setPoints(ArrayList<MainQuickData> points)
	{
		this.points.clear();
		this.points.addAll(points);
	}

}
