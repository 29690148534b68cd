package com.ralbemex.credit;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralbemex.data.POIResultData;

/**
 * A merchant row (LbsListAdapter) opens its store's detail page; header and footer rows open nothing.
 */
class StoreItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof POIResultData) {
			Context context = parent.getContext();
			Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("STORE_ID", ((POIResultData) item).getStoreId());
			context.startActivity(intent);
		}
	}
}
