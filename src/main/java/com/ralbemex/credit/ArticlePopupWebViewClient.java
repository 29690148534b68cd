/*
 * Keeps every link clicked inside the web view in that same view: it loads the URL itself and
 * returns true so nothing else handles it.
 */
package com.ralbemex.credit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ArticlePopupWebViewClient extends WebViewClient {
    final ArticleChromeClient chromeClient;

    ArticlePopupWebViewClient(ArticleChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
