package com.ralbemex.credit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BankWebViewClient extends WebViewClient {
    final ArticleChromeClient adapter;

    BankWebViewClient(ArticleChromeClient adapter2) {
        this.adapter = adapter2;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Opens every link in the same WebView. Returning true marks the URL as handled.
        view.loadUrl(url);
        return true;
    }
}
