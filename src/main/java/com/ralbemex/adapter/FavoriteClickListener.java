/*
 * Turns a tap on a row's favourite count into a request to the adapter's listener, but only after
 * a login check succeeds.
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbemex.data.ArticleData;
import com.ralbemex.util.CommonUtils;

class FavoriteClickListener implements View.OnClickListener{

	final WeChatArticleListAdapter adapter;
	final ArticleData article;
	final int position;
	
	FavoriteClickListener(final WeChatArticleListAdapter adapter, final ArticleData article, final int position) {
		this.adapter = adapter;
		this.article = article;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		//判断是否已经登录
		Intent intent = new Intent();
		if (CommonUtils.checkLogin(adapter.context, null, intent) && adapter.listener != null) {
			// option is 0 when the article is already collected and 1 otherwise. The icon and
			// count are not changed here, so the listener has to update them.
			if (article.getHaveCollected()) {
				adapter.listener.onFavoriteClick(position, article, 0);
			} else {
				adapter.listener.onFavoriteClick(position, article, 1);
			}
		}
		
	}
}
