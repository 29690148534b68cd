/*
 * Shows the bank's points-exchange page from the "exchangeUrl" extra in a WebView with JavaScript
 * on, keeping its links inside the screen. With no URL the page stays blank. Both the header back
 * button and the device back key step back through the page history first and leave only when
 * there is none.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.huishuakapa33.credit.R;

/**
 * The bank's points-exchange page for a gift: the "exchangeUrl" extra in a WebView.
 */
public class ExchangeEntranceActivity extends BaseActivity implements View.OnClickListener {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_entrance);
		((TextView) findViewById(R.id.header_title)).setText(R.string.points_exchange_title);
		findViewById(R.id.header_back).setOnClickListener(this);

		webView = (WebView) findViewById(R.id.alipay_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// The bank's pages open inside this screen.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("exchangeUrl");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the header back view has this listener, so any click here means "back".
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys, and Back when there is no history left, get the activity's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
