/*
 * Opens OpenCardDetailActivity for a tapped card row and passes the row's item as the
 * "OpenCardDetailData" extra.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralbemex.data.OpenCardDetailData;

/** A card row of OpenCardListActivity opens its detail page; header and footer rows are skipped. */
class CardItemClickListener implements AdapterView.OnItemClickListener {
    final OpenCardListActivity activity;

    CardItemClickListener(OpenCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The instanceof test also guards the cast below; any row whose item is not
        // OpenCardDetailData, null included, is ignored.
        if (item instanceof OpenCardDetailData) {
            Intent intent = new Intent(activity, OpenCardDetailActivity.class);
            intent.putExtra("OpenCardDetailData", (OpenCardDetailData) item);
            activity.startActivity(intent);
        }
    }
}
