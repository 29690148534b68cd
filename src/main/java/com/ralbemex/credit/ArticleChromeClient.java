package com.ralbemex.credit;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hides the article's loading bar once the page is in, and serves the popup windows the page
 * opens (multiple windows are on) with a WebView that keeps its links to itself.
 */
class ArticleChromeClient extends WebChromeClient {

	final ArticleDetailActivity activity;

	ArticleChromeClient(ArticleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		if (newProgress >= 100) {
			activity.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		WebView popup = new WebView(activity);
		popup.setWebViewClient(new ArticlePopupWebViewClient(this));
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(popup);
		resultMsg.sendToTarget();
		return true;
	}
}
