/*
 * Handles a tap on a news-article row. On the first tap since the row was bound, it marks the
 * article read in the local store, in the title colour and in the adapter's in-memory map. It then
 * opens the article detail page with the article and its position.
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralbemex.credit.ArticleDetailActivity;
import com.ralbemex.data.ArticleData;
import com.ralbemex.data.ArticleEventData;
import com.huishuakapa33.credit.R;

class ArticleItemClickListener implements View.OnClickListener {
	
	final WeChatArticleListAdapter adapter;
	final Boolean wasRead;
	final ArticleData article;
	final TextView titleView;
	final int position;
	
	ArticleItemClickListener(final WeChatArticleListAdapter adapter, 
			final Boolean wasRead, final ArticleData article, final TextView view, final int position) {
		this.adapter = adapter;
		this.wasRead = wasRead;
		this.article = article;
		this.titleView = view;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		//			本地保存一份，准备做已读未读的区分
		if (wasRead == null || Boolean.FALSE.equals(wasRead)) {
			// wasRead is the status captured when the row was bound, so a row already shown as
			// read skips the store write. The same id and type 2 are saved here that the adapter
			// loads back in init, and setting the map entry to true makes later rebinds colour the
			// title as read.
			adapter.readStore.saveReadStatus(article.getId(), 2);
			titleView.setTextColor(adapter.context.getResources().getColor(R.color.read_color));
			adapter.readStatus.put(article.getId(), true);
		}
		//			调用微信文章信息页
		Intent intent = new Intent();
		intent.setClass(adapter.context, ArticleDetailActivity.class);
		intent.putExtra("article", article);
		// Packs the row's position together with the adapter's eventSource (101, or 102 for
		// favourites) so the detail page receives both.
		intent.putExtra("eventData", new ArticleEventData(position, adapter.eventSource));
		intent.putExtra("WEBPAGE_TITLE", article.getTitle());
		intent.putExtra("WEBPAGE_URL", article.getArticleUrl());
		adapter.context.startActivity(intent);
	}
}
