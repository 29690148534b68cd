package com.ralbemex.adapter;

import android.content.Context;

import com.ralbemex.credit.IArticleClick;
import com.ralbemex.data.ArticleData;

import java.util.List;

/**
 * The article rows of WeChatArticleListAdapter, reporting praise and favourite taps as
 * articleClick(position, active, articleId, action): action 1 is praise and 2 favourite, active 1
 * does and 0 undoes it.
 */
public class ArticleListAdapter extends WeChatArticleListAdapter implements WeChatArticleListAdapter.OnArticleActionListener {

	private IArticleClick articleClick;

	public ArticleListAdapter(Context context) {
		super(context);
		eventSource = 102;
	}

	/**
	 * Shows a copy of the articles at once.
	 */
	public void setData(List<ArticleData> articles) {
		setData(articles, false);
		notifyDataSetChanged();
	}

	public void setArticleClickListener(IArticleClick articleClick) {
		this.articleClick = articleClick;
		setListener(this);
	}

	@Override
	public void onPraiseClick(int position, ArticleData article, int option) {
		articleClick.articleClick(position, option, article.getId(), 1);
	}

	@Override
	public void onFavoriteClick(int position, ArticleData article, int option) {
		articleClick.articleClick(position, option, article.getId(), 2);
	}
}
