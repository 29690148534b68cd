/*
 * Opens a WebActivity for the clicked card's link URL and passes the bank name as the page title.
 * When the link is null or empty, the click does nothing.
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralbemex.credit.WebActivity;
import com.ralbemex.data.OpenCardData;

class CardInfoClickListener implements View.OnClickListener
{
	final CardInfoAdapter	adapter;
	final OpenCardData data;

	CardInfoClickListener(CardInfoAdapter adapter, OpenCardData openCard)
	{
		this.adapter = adapter;
		this.data = openCard;
	}

	@Override
	public void onClick(View v)
	{
		//跳转链接
		if(data.getLinkUrl() == null || TextUtils.isEmpty(data.getLinkUrl())){
			return;
		}
		else{
			Intent intent = new Intent();
			intent.putExtra("WEBPAGE_TITLE",data.getBankName());
			intent.putExtra("WEBPAGE_URL", data.getLinkUrl());
			intent.setClass(adapter.context,WebActivity.class);
			// Starting an activity from a non-Activity context throws without
			// FLAG_ACTIVITY_NEW_TASK. Setting the flag lets this work whatever context the adapter
			// holds.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			adapter.context.startActivity(intent);
		}
	}
}
