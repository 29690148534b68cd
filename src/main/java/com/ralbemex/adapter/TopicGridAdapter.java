/*
 * Fills a grid of topic entries, each with an icon and a title. Each row gets a TopicClickListener
 * that opens its topic. An icon comes from a bundled drawable when its picture URL carries the
 * local marker. Otherwise the image loader fetches it, and the quick-entry default drawable is the
 * fallback in both cases.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.data.QuickEnterData;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * Topic entries: icon and title. Tapping one opens its topic.
 */
public class TopicGridAdapter extends BaseListAdapter<QuickEnterData> {

	public TopicGridAdapter(Context context) {
		super(context);
	}

	/**
	 * Copies the topics. The caller must notify the change.
	 */
	public void setData(ArrayList<QuickEnterData> topics) {
		setData(topics, false);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_topic_item, parent, false);
		}
		ImageView icon = ViewFinder.find(convertView, R.id.adapter_topic_icon);
		TextView title = ViewFinder.find(convertView, R.id.adapter_topic_title);
		QuickEnterData topic = items.get(position);
		// A built-in topic names a drawable id after the "local.ralbemex.img" marker.
		String url = topic.getPicUrl();
		if (!TextUtils.isEmpty(url) && url.contains("local.ralbemex.img")) {
			try {
				// What is left after the marker is removed is parsed as a resource id; if it is
				// not an integer, Integer.valueOf throws and the catch shows the default icon.
				icon.setImageResource(Integer.valueOf(url.replaceAll("local.ralbemex.img", "")));
			} catch (Exception e) {
				icon.setImageResource(R.drawable.voucher_quick_default);
			}
		} else {
			// Empty and remote URLs both go to the image loader with the same default.
			CommonUtils.loadImage(icon, url, R.drawable.voucher_quick_default, null);
		}
		title.setText(topic.getTitle());
		// A new listener is set on every bind, so a recycled row opens the topic it shows now and
		// not the one it showed before.
		convertView.setOnClickListener(new TopicClickListener(this, topic));
		return convertView;
	}
}
