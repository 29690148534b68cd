/*
 * Opens the web page for a tapped published item, passing its title and destination URL, in a new
 * task.
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbemex.credit.WebActivity;
import com.ralbemex.data.PublishInfo;

class PublishInfoClickListener implements View.OnClickListener {

    final PublishInfoAdapter adapter;
    final PublishInfo info;

    PublishInfoClickListener(final PublishInfoAdapter adapter, final PublishInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(adapter.context, WebActivity.class);
        intent.putExtra("WEBPAGE_TITLE", info.getTitle());
        intent.putExtra("WEBPAGE_URL", info.getDestUrl());
        adapter.context.startActivity(intent);
    }
}
