/*
 * Opens the page a tapped banner points to and logs an analytics event. A missing or "0" type
 * opens a topic page with targetUrl as the topic id; any other type opens a web page.
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.avos.avoscloud.AVAnalytics;
import com.ralbemex.credit.TopicDetailActivity;
import com.ralbemex.credit.WebActivity;
import com.ralbemex.data.BannerData;

class BannerClickListener implements View.OnClickListener {
	
	final BannerHost host;
	final BannerData banner;
	
	BannerClickListener(final BannerHost host, final BannerData banner) {
		this.host = host;
		this.banner = banner;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// The analytics label is the banner title, with a fixed fallback when the title is empty.
		if (TextUtils.isEmpty(banner.getType()) || "0".equals(banner.getType())) {
//			跳转到Topic页面
			intent.setClass(host.view.getContext(), TopicDetailActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the host view's context
			// is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("TOPIC_ID", banner.getTargetUrl());
			AVAnalytics.onEvent(host.view.getContext(), "点击banner页", "专题");
		} else {
//			打开网页
			intent.setClass(host.view.getContext(), WebActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("WEBPAGE_URL", banner.getTargetUrl());
			intent.putExtra("WEBPAGE_TITLE", banner.getTitle());
			if (TextUtils.isEmpty(banner.getTitle())) {
				AVAnalytics.onEvent(host.view.getContext(), "点击banner页", "默认");
			} else {
				AVAnalytics.onEvent(host.view.getContext(), "点击banner页", banner.getTitle());
			}
		}
		host.view.getContext().startActivity(intent);
	}
}
