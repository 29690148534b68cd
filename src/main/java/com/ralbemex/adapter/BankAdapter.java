/*
 * Binds a list of bank entries to rows that show a bank logo and a title. setBanks replaces the
 * adapter's own list, and getView looks up each row's logo from the item's target id, which also
 * goes to a BankClickListener on the row. Because setBanks copies the items, later edits to the
 * caller's list are not seen here.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.data.RalbemexMap;
import com.ralbemex.data.MainQuickData;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

public class BankAdapter extends BaseAdapter
{

	Context					context			= null;

	/**
	 * The adapter owns this list. setBanks copies items into it and does not keep the caller's
	 * list.
	 */
	private ArrayList<MainQuickData>	banks;

	public BankAdapter(Context context)
	{
		this.context = context;
		banks = new ArrayList<MainQuickData>();
		
	}

	@Override
	public int getCount()
	{
		return banks.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the MainQuickData at that position.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.applycard_bank_item, parent, false);
		}
		ImageView img = ViewFinder.find(convertView, R.id.applycard_bank_item_img);
		TextView titleTv = ViewFinder.find(convertView, R.id.applycard_bank_item_title);
		String bankid = banks.get(position).getTarget();
		// An empty target id gets the catch-all image. The click listener still receives that
		// empty id.
		if(TextUtils.isEmpty(bankid)){
			img.setImageResource(R.drawable.applycarid_all);
		}
		else
		{
			// If the logo lookup throws for an id it cannot resolve, the row shows the default
			// voucher image and getView carries on.
			try
			{
				img.setImageResource(RalbemexMap.getBankLogoById(bankid));
			}
			catch (Exception e)
			{
				img.setImageResource(R.drawable.voucher_quick_default);
			}
		}
		titleTv.setText(banks.get(position).getTitle());
		convertView.setOnClickListener(new BankClickListener(this, bankid));
		return convertView;
	}
	
	public void setBanks(ArrayList<MainQuickData> banks)
	{
		// Clearing before adding replaces the list rather than appending to it. This method does
		// not call notifyDataSetChanged, so the caller must.
		this.banks.clear();
		this.banks.addAll(banks);
	}

}
