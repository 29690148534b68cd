/*
 * Shows an article page in a WebView with like, collect and share buttons. onCreate reads the
 * intent extras and sets up the header and counters from the ArticleData. It then configures the
 * WebView, optionally writes a token and extend-info cookie for the page URL, and loads it. Like
 * and collect taps go through submitAction, which records the pending action and starts a
 * ResultRequest with ArticleDetailHandler. updateLikeOrCollect adjusts the local counters and
 * icons. Page scripts can call clickAndroid through the RalbemexAndroid bridge to close the screen
 * or open the card list.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.data.ArticleData;
import com.ralbemex.data.ArticleEventData;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.ui.ContentLoadingSmoothProgressBar;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.HashMap;

public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {

	private String title;
	private String url;
	private WebView webView;
	private TextView titleView;
	private TextView rightView;
	private ImageView goodImage;
	private ImageView collectImage;
	private TextView goodNumView;
	private TextView collectNumView;

	ContentLoadingSmoothProgressBar progressBar;

	private ArticleData article;
	/**
	 * Set from intent extras in readIntent. When either is true, onCreate clears all cookies and
	 * builds a new cookie string.
	 */
	boolean needToken = false;
	boolean needExtendInfo = false;
	private String extendInfo;
    ArticleEventData eventData;

	/**
	 * Cookie value that syncCookies writes for url; onCreate replaces it with a fresh builder
	 * before appending.
	 */
	private StringBuilder cookieBuilder = new StringBuilder();

	private ResultRequest requestThread;
	/**
	 * Pending action recorded by submitAction. actionState 0 means undo and 1 means do; actionType
	 * 1 is like and 2 is collect; actionLabel holds the matching text.
	 */
	String actionLabel = "";
	int actionState = -1;
	int actionType = -1;


	private Handler handler = new ArticleDetailHandler(this);

	/**
	 * Type 1 updates the like count and icon, type 2 the collect count and icon, and other types
	 * change nothing. State 0 subtracts one and any other state adds one. The have-flag is flipped
	 * rather than set from state. Example: goodNum 5 and state 1 give 6, shown as (6).
	 */
	public void updateLikeOrCollect(int type, int state) {
		if (type == 1) {// 点赞
			if (state == 0) {// 取消点赞
				article.setGoodNum(article.getGoodNum() - 1);
				goodImage.setImageResource(R.drawable.dz_big);
			} else {
				article.setGoodNum(article.getGoodNum() + 1);
				goodImage.setImageResource(R.drawable.dz_big_done);
			}
			article.setHaveGooded(!article.getHaveGooded());
			goodNumView.setText("(" + article.getGoodNum() + ")");
		} else if (type == 2) {// 收藏
			if (state == 0) {// 取消收藏
				article.setCollectNum(article.getCollectNum() - 1);
				collectImage.setImageResource(R.drawable.sc_grey_big_kong);
			} else {// 收藏
				article.setCollectNum(article.getCollectNum() + 1);
				collectImage.setImageResource(R.drawable.sc_red_big_kong);
			}
			article.setHaveCollected(!article.getHaveCollected());
			collectNumView.setText("(" + article.getCollectNum() + ")");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);

		readIntent(getIntent());

		initViews();

		webView = (WebView)findViewById(R.id.alipay_web_view);
        progressBar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.VISIBLE);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setDatabaseEnabled(true);// 支持离线化存储
        webView.getSettings().setDomStorageEnabled(true);
		// Below Honeycomb, built-in zoom is turned off instead, because setDisplayZoomControls
		// only exists from that API level on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
		}
		else
		{
			webView.getSettings().setBuiltInZoomControls(false);
		}

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.requestFocus();
		webView.setWebViewClient(new ArticleWebViewClient());
		webView.setWebChromeClient(new ArticleChromeClient(this));
        // Exposes this activity's @JavascriptInterface methods, such as clickAndroid, to page
        // scripts under this name.
        webView.addJavascriptInterface(this, "RalbemexAndroid");
		if (needExtendInfo || needToken) {
			cookieBuilder = new StringBuilder();
			// Old cookies are cleared first, so only the new token or extend info is sent with the
			// page.
			CookieManager.getInstance().removeAllCookie();
			if (needToken && !TextUtils.isEmpty(AppConfig.getInstance(this).getAccessToken())) {
				// The token part reads &TOKEN=<token>&APPID=<id>&ALLEDN and is added only when a
				// token is stored; extendInfo is appended after it unchanged.
				cookieBuilder.append("&TOKEN=" + AppConfig.getInstance(this).getAccessToken() + "&APPID="
						+ AppConfig.getInstance(this).getAppId() + "&ALLEDN");
			}
			if (needExtendInfo) {
				cookieBuilder.append(extendInfo);
			}
			syncCookies();
		}
		webView.loadUrl(url);
	}

    /**
     * Page JavaScript calls this with an action type; param is not read. JSACTION_MORECARD opens
     * OpenCardListActivity with an empty bankId, bringing an existing instance forward through
     * REORDER_TO_FRONT, then closes this page.
     */
    @JavascriptInterface
    public void clickAndroid(String type,String param){
        if("JSACTION_CLOSE".equals(type)){
            finish();
        }else if("JSACTION_MORECARD".equals(type)){
            Intent intent = new Intent(this, OpenCardListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("bankId", "");
            startActivity(intent);
            finish();
        }
    }

	final void syncCookies() {
		// Nothing is written when the builder is empty, for example with needToken set, no stored
		// token and no extend info.
		if (!TextUtils.isEmpty(cookieBuilder.toString())) {
			CookieManager.getInstance().setCookie(url, cookieBuilder.toString());
		}
	}

	private void readIntent(Intent intent) {
		if (intent != null) {
			title = intent.getStringExtra("WEBPAGE_TITLE");
			url = intent.getStringExtra("WEBPAGE_URL");
			needToken = intent.getBooleanExtra("WEBPAGE_NEEDTOKEN", false);
			needExtendInfo = intent.getBooleanExtra("WEBPAGE_NEEDEXTENDINFO", false);
			extendInfo = intent.getStringExtra("WEBPAGE_EXTENDINFO");
			article = (ArticleData) intent.getSerializableExtra("article");
			eventData = (ArticleEventData) intent.getSerializableExtra("eventData");
            // The event data is tied to the article only when both extras are present.
            if(article!=null && eventData!=null){
                eventData.setArticleId(article.getId());
            }
		}
	}

	private void submitAction(int reqAction, String articleId, int actionType) {
		// Only one request runs at a time; a tap during a live request just shows a toast.
		if (requestThread != null && requestThread.isAlive()) {
			showToast("正在请求...");
			return;
		}
		this.actionState = reqAction;
		this.actionType = actionType;
		// For example, reqAction 0 with actionType 2 gives 取消收藏, and reqAction 1 with type 1 gives
		// 点赞.
		this.actionLabel = (reqAction == 0 ? "取消" : "") + (actionType == 1 ? "点赞" : "收藏");
		String url = AppConfig.getInstance(this).getActionUrl();

		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("active", reqAction + "");
		postParams.put("imsgid", articleId);
		postParams.put("type", actionType + "");
		postParams.put("appId", AppConfig.getInstance(this).getAppId());
		postParams.put("accessToken", AppConfig.getInstance(this).getAccessToken());
		requestThread = new ResultRequest(this, handler, url, postParams);
		requestThread.start();
	}

	private void initViews() {

		titleView = (TextView)findViewById(R.id.header_title);
		titleView.setVisibility(View.VISIBLE);
		// Falls back to the app name when no title extra was given.
		if (TextUtils.isEmpty(title)) {
			titleView.setText(getString(R.string.app_name));
		} else {
			titleView.setText(title);
		}
		fitTitleText(titleView);
		titleView.setOnClickListener(this);

		findViewById(R.id.header_back).setOnClickListener(this);
		rightView = (TextView)findViewById(R.id.header_right);
		goodImage = (ImageView)findViewById(R.id.good_img);
		collectImage = (ImageView)findViewById(R.id.collect_img);
		rightView.setVisibility(View.VISIBLE);
		rightView.setText("关闭");
		rightView.setOnClickListener(this);
		goodNumView = (TextView)findViewById(R.id.good_num);
		collectNumView = (TextView)findViewById(R.id.collect_num);
		findViewById(R.id.good_btn).setOnClickListener(this);
		findViewById(R.id.collect_btn).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);

		if (article != null) {
			goodNumView.setText("(" + article.getGoodNum() + ")");
			collectNumView.setText("(" + article.getCollectNum() + ")");
			if (Boolean.TRUE.equals(article.getHaveCollected())) {
				collectImage.setImageResource(R.drawable.sc_red_big_kong);
			} else {
				collectImage.setImageResource(R.drawable.sc_grey_big_kong);
			}
			if (Boolean.TRUE.equals(article.getHaveGooded())) {
				goodImage.setImageResource(R.drawable.dz_big_done);
			} else {
				goodImage.setImageResource(R.drawable.dz_big);
			}
		}
	}

	private void fitTitleText(TextView titleView) {
		String text = titleView.getText().toString().trim();
		if (!TextUtils.isEmpty(text)) {
			// Only titles longer than 12 characters are shrunk. The text size drops by one pixel
			// per step until the measured text width fits within the view's unconstrained measured
			// width.
			if (text.length() > 12) {
				Paint paint = titleView.getPaint();
				float textSize = titleView.getTextSize();
				float strLen = paint.measureText(text);
				titleView.measure(0, 0);
				int fitWidth = titleView.getMeasuredWidth();
				while (strLen > fitWidth) {
					textSize -= 1;
					titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					strLen = titleView.getPaint().measureText(text);
					titleView.measure(0, 0);
					fitWidth = titleView.getMeasuredWidth();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			// The header back button steps back through page history before it leaves the screen.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.header_right:
			finish();
			break;
		case R.id.good_btn:
			// 已点赞则取消点赞
			if (article != null && CommonUtils.checkLogin(this, null, new Intent())) {
				// Sends 1 to like when the article is not yet liked and 0 to undo. Nothing is sent
				// without an article or when checkLogin returns false.
				submitAction(!article.getHaveGooded() ? 1 : 0, article.getId(), 1);
			}
			break;
		case R.id.collect_btn:
			// 已收藏则取消收藏
			if (article != null && CommonUtils.checkLogin(this, null, new Intent())) {
				// Same rule as for likes, using the collected flag and type 2.
				submitAction(!article.getHaveCollected() ? 1 : 0, article.getId(), 2);
			}
			break;
		case R.id.share_btn:
			// Shares the article title, or the header text when no article was passed.
			CommonUtils.share(this, article != null ? article.getTitle() : titleView.getText().toString(), "http://www.cardshare.example");
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Hardware back also walks the page history first; other keys, and back on the first page,
		// get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class ArticleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// Every link loads in this same WebView, and returning true stops the system from
				// handling it elsewhere; load errors are only logged.
				webView.loadUrl(url);
			} catch (Exception e) {
				Log.e("ArticleDetailActivity", e.toString());
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}
	}

}
