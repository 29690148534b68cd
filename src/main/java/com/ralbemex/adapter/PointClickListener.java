/*
 * On click, reads the item at the stored position from the adapter's current points list and opens
 * FontaDetailActivity with that item's target as "fontaId". FLAG_ACTIVITY_NEW_TASK lets
 * startActivity work with a non-Activity context.
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbemex.credit.FontaDetailActivity;
import com.ralbemex.data.MainQuickData;

class PointClickListener implements View.OnClickListener
{
	final PointAdapter	adapter;
	final int	position;

	PointClickListener(PointAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(adapter.context, FontaDetailActivity.class);
		intent.putExtra("fontaId", ((MainQuickData) adapter.points.get(position)).getTarget());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.context.startActivity(intent);
	}
}
