/*
 * Holds the topic grid adapter and one quick-entry item; a tap starts the topic screen from the
 * adapter's context with the item's target under TOPIC_ID.
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbemex.credit.TopicDetailActivity;
import com.ralbemex.data.QuickEnterData;

/**
 * Opens the topic page; the entry's target is the topic id.
 */
class TopicClickListener implements View.OnClickListener {

	final TopicGridAdapter adapter;
	final QuickEnterData topic;

	TopicClickListener(TopicGridAdapter adapter, QuickEnterData topic) {
		this.adapter = adapter;
		this.topic = topic;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, TopicDetailActivity.class);
		intent.putExtra("TOPIC_ID", topic.getTarget());
		// Starting an activity from a non-activity context throws unless NEW_TASK is set, so this
		// flag keeps the tap working either way.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.context.startActivity(intent);
	}
}
