/*
 * Opens a web page from the intent extras in a WebView with JavaScript and DOM storage on.
 * onCreate sets the header title, using the app name when none is given, optionally stores an
 * extra string as a cookie for the URL, then loads the URL; followed links stay in the same
 * WebView. Back, from the header or the device key, first walks the WebView history and leaves the
 * screen only when none is left, while the right header button closes at once.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralbemex.ui.ContentLoadingSmoothProgressBar;
import com.huishuakapa33.credit.R;

/**
 * A plain web page: WEBPAGE_TITLE in the header, WEBPAGE_URL in the WebView. With
 * WEBPAGE_NEEDEXTENDINFO the WEBPAGE_EXTENDINFO string is set as the page's cookie.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	private String title;
	String url;
	WebView webView;
	ContentLoadingSmoothProgressBar progressBar;

	/**
	 * Both come from the intent; the cookie is written only when the flag is set and both the
	 * string and the URL are non-empty.
	 */
	private boolean needExtendInfo = false;
	private String extendInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		Intent intent = getIntent();
		title = intent.getStringExtra("WEBPAGE_TITLE");
		url = intent.getStringExtra("WEBPAGE_URL");
		needExtendInfo = intent.getBooleanExtra("WEBPAGE_NEEDEXTENDINFO", false);
		extendInfo = intent.getStringExtra("WEBPAGE_EXTENDINFO");

		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
		findViewById(R.id.header_back).setOnClickListener(this);
		TextView rightView = (TextView) findViewById(R.id.header_right);
		rightView.setVisibility(View.VISIBLE);
		rightView.setText(R.string.apply_close);
		rightView.setOnClickListener(this);

		progressBar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.alipay_web_view);
		WebSettings settings = webView.getSettings();
		// Needed for pages that rely on scripts or local storage.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		// Wide viewport with overview mode lays out a desktop-width page zoomed to fit the screen;
		// pinch zoom stays on while the on-screen zoom buttons are hidden.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Loading the link here and returning true keeps navigation in this WebView
				// instead of handing it to an outside browser.
				view.loadUrl(link);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100; the bar is hidden once a page reaches 100 and
				// nothing here shows it again for later pages.
				progressBar.setProgress(newProgress);
				if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		// The cookie is set before loadUrl so that the first request already carries it.
		if (needExtendInfo && !TextUtils.isEmpty(extendInfo) && !TextUtils.isEmpty(url)) {
			CookieManager.getInstance().setCookie(url, extendInfo);
		}
		// Without a URL nothing is loaded and the page stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.header_right:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The device back key steps back through page history first; when none is left the default
		// handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
