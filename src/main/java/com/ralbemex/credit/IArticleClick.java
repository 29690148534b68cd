package com.ralbemex.credit;

/**
 * A praise or favourite tap in the collected-article list: action 1 is praise and 2 favourite,
 * active 1 does and 0 undoes it.
 */
public interface IArticleClick {
	void articleClick(int position, int active, String articleId, int action);
}
