/*
 * Copies the clicked entry into a new SupermarketData, mapping target to id, title to name and
 * picture URL to logo. It passes that object as the "supermarketData" extra to
 * SuperMarketPhotoViewActivity. For putExtra to accept the object, SupermarketData must be
 * Serializable or Parcelable.
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbemex.credit.SuperMarketPhotoViewActivity;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.SupermarketData;

class MarketClickListener implements View.OnClickListener
{
	final MarketAdapter	 adapter;
	final MainQuickData	market;

	MarketClickListener(MarketAdapter adapter, MainQuickData market)
	{
		this.adapter = adapter;
		this.market = market;
	}

	@Override
	public void onClick(View v)
	{
		SupermarketData data = new SupermarketData();
		data.setSupermarketId(market.getTarget());
		data.setSupermarketName(market.getTitle());
		data.setLogoUrl(market.getPicUrl());
		Intent intent = new Intent();
		intent.setClass(adapter.context, SuperMarketPhotoViewActivity.class);
		intent.putExtra("supermarketData", data);
		adapter.context.startActivity(intent);
	}
}
