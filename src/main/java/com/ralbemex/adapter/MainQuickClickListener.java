/*
 * Opens the card list screen for a tapped quick-entry tile, passing the tile's target as the
 * themeId extra.
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbemex.credit.OpenCardListActivity;
import com.ralbemex.data.MainQuickData;

class MainQuickClickListener implements View.OnClickListener {

    final MainQuickAdapter adapter;
    final MainQuickData data;

    MainQuickClickListener(final MainQuickAdapter adapter, final MainQuickData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // The context comes from the adapter, and no task flag is added here, unlike the banner
        // and publish listeners.
        Intent intent = new Intent(adapter.context, OpenCardListActivity.class);
        intent.putExtra("themeId", data.getTarget());
        adapter.context.startActivity(intent);
    }
}
