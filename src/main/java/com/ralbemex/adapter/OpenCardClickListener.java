/*
 * Opens OpenCardDetailActivity with the clicked OpenCardDetailData as the "OpenCardDetailData"
 * extra. FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the adapter's context is not
 * an Activity.
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbemex.credit.OpenCardDetailActivity;
import com.ralbemex.data.OpenCardDetailData;

class OpenCardClickListener implements View.OnClickListener
{
	final OpenCardAdapter	adapter;
	final OpenCardDetailData	detail;

	OpenCardClickListener(OpenCardAdapter adapter, OpenCardDetailData detail)
	{
		this.adapter = adapter;
		this.detail = detail;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(adapter.context, OpenCardDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("OpenCardDetailData", detail);
		adapter.context.startActivity(intent);
	}
}
