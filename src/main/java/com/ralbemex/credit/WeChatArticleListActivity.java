/*
 * Shows a paged list of WeChat articles with like and collect buttons on each row. A pull
 * (onRefresh) resets pageNum and calls loadPage; coming to rest at the last row while pages remain
 * calls loadPage for the next page. One handler receives both list replies, which onArticlesLoaded
 * merges into articles, and like or collect replies, which applyChange uses to adjust the row.
 * applyChange is also fed by ArticleEventData from EventBus, so changes made on the detail page
 * reach the list; registration happens in onCreate and is undone in onDestroy.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ralbemex.adapter.WeChatArticleListAdapter;
import com.ralbemex.data.ArticleData;
import com.ralbemex.data.ArticleEventData;
import com.ralbemex.network.ArticleListTask;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.ui.XListView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The WeChat articles, 10 a page: a pull reloads page 1, stopping at the last row loads the next
 * page. Rows open ArticleDetailActivity (source 101), whose like and collect come back as
 * ArticleEventData; the row's own like and collect counts are sent from here.
 */
public class WeChatArticleListActivity extends BaseActivity implements View.OnClickListener,
		XListView.RefreshListener, WeChatArticleListAdapter.OnArticleActionListener, AbsListView.OnScrollListener {

	XListView listView;
	WeChatArticleListAdapter adapter;
	List<ArticleData> articles = new ArrayList<ArticleData>();
	private View footerView;
	private View noDataView;
	private View netErrorView;

	/**
	 * Number of pages loaded so far: 0 before the first reply, so a request always asks for
	 * pageNum + 1.
	 */
	int pageNum = 0;
	/**
	 * Page total taken from the last reply's arg1; it stays 0 until then, which keeps scroll
	 * loading off.
	 */
	int totalPages = 0;
	/**
	 * Updated on every onScroll and read when scrolling stops.
	 */
	private boolean lastRowVisible = false;
	private ArticleListTask listTask;
	private ResultRequest actionTask;
	/**
	 * Row, requested state and type of the pending like or collect request, kept for the handler
	 * when its result arrives; -1 means none has been sent yet.
	 */
	private int actionPos = -1, actionState = -1, actionType = -1;
	/**
	 * Label such as 取消点赞 built in submitAction and put in front of the result toast text.
	 */
	private String actionLabel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wechat_article_list);
		// Registered before any view work and unregistered in onDestroy, so onEventMainThread
		// receives ArticleEventData only while the activity exists.
		EventBus.getDefault().register(this);

		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("微信精选");
		listView = (XListView) findViewById(R.id.list);
		noDataView = findViewById(R.id.nodata);
		((TextView) noDataView.findViewById(R.id.nodata_hint)).setText("暂时没有文章");
		netErrorView = findViewById(R.id.neterror);
		noDataView.setOnClickListener(this);
		netErrorView.setOnClickListener(this);

		// The footer is the load-more indicator; it is added before setAdapter and hidden until a
		// scroll-triggered load.
		footerView = LayoutInflater.from(this).inflate(R.layout.loadmore_list_footer, null);
		listView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
		adapter = new WeChatArticleListAdapter(this);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		listView.startRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onRefresh() {
		// Setting 0 makes loadPage ask for page 1 and onArticlesLoaded clear the old rows.
		pageNum = 0;
		loadPage();
	}

	private void loadPage() {
		// While a list request runs no new one starts, so pull and scroll loads never overlap.
		if (listTask != null && listTask.isRunning()) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pn", (pageNum + 1) + "");
		params.put("ps", "10");
		params.put("appId", AppConfig.getInstance(this).getAppId());
		params.put("accessToken", AppConfig.getInstance(this).getAccessToken());
		listTask = new ArticleListTask(this, handler, AppConfig.getInstance(this).getArticleListUrl(), params, 0);
		listTask.start();
	}

	@SuppressWarnings("unchecked")
	final void onArticlesLoaded(Message msg) {
		List<ArticleData> page = (List<ArticleData>) ((Map<String, Object>) msg.obj).get("articleList");
		// pageNum rises only on success, so a failed request asks for the same page next time;
		// e.g. after page 2 it is 2 and the next scroll asks for 3.
		pageNum++;
		totalPages = msg.arg1;
		// The first page replaces the rows; later pages are appended.
		if (pageNum == 1) {
			articles.clear();
		}
		articles.addAll(page);
		adapter.setData(articles, false);
		adapter.notifyDataSetChanged();
		showEmptyState(false);
	}

	private void showEmptyState(boolean failed) {
		boolean empty = articles.isEmpty();
		listView.setVisibility(empty ? View.GONE : View.VISIBLE);
		// With rows on screen neither fallback shows, even after a failure; with no rows, failed
		// picks the error view and success the empty view.
		noDataView.setVisibility(empty && !failed ? View.VISIBLE : View.GONE);
		netErrorView.setVisibility(empty && failed ? View.VISIBLE : View.GONE);
	}

	/** A row's like (type 1) or collect (type 2) tap; active 1 does and 0 undoes it. */
	private void submitAction(int pos, int active, String articleId, int type) {
		// Only one like or collect request at a time, because the action fields below hold a
		// single pending request.
		if (actionTask != null && actionTask.isAlive()) {
			showToast("正在请求...");
			return;
		}
		actionPos = pos;
		actionState = active;
		actionType = type;
		// E.g. active 0 with type 2 gives 取消收藏, active 1 with type 1 gives 点赞.
		actionLabel = (active == 0 ? "取消" : "") + (type == 1 ? "点赞" : "收藏");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("active", active + "");
		params.put("imsgid", articleId);
		params.put("type", type + "");
		params.put("appId", AppConfig.getInstance(this).getAppId());
		params.put("accessToken", AppConfig.getInstance(this).getAccessToken());
		actionTask = new ResultRequest(this, handler, AppConfig.getInstance(this).getArticleActionUrl(), params);
		actionTask.start();
	}

	/** Applies a like or collect change (null = unchanged) to the article at pos. */
	final void applyChange(int pos, Boolean collected, Boolean liked) {
		// Positions outside the current list, e.g. from an event after the list has been reloaded
		// shorter, are ignored.
		if (pos < 0 || pos >= articles.size()) {
			return;
		}
		ArticleData article = articles.get(pos);
		if (collected != null) {
			article.setHaveCollected(collected);
			// Counts move by one with the new state: collecting an article with 5 collects gives
			// 6, uncollecting gives 4; applying the same change twice moves the count twice.
			article.setCollectNum(article.getCollectNum() + (collected ? 1 : -1));
		}
		if (liked != null) {
			article.setHaveGooded(liked);
			article.setGoodNum(article.getGoodNum() + (liked ? 1 : -1));
		}
		adapter.notifyDataSetChanged();
	}

	// 同步文章页面里的收藏和点赞状态
	public void onEventMainThread(ArticleEventData eventData) {
		ArticleEventData data = eventData.clone();
		// Only events marked with source 101, the source this list opens the detail page with, are
		// applied; the event's position indexes the same articles list.
		if (data.getSource() == 101) {
			applyChange(data.getPos(), data.isHavecollect(), data.isHavegood());
		}
	}

	@Override
	public void onPraiseClick(int position, ArticleData article, int option) {
		// Type 1 is a like; option is the requested state, sent as active.
		submitAction(position, option, article.getId(), 1);
	}

	@Override
	public void onFavoriteClick(int position, ArticleData article, int option) {
		submitAction(position, option, article.getId(), 2);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next page loads only when scrolling has come to rest with the last row in view, more
		// pages remain and no list request is running: pageNum 2 of totalPages 5 loads page 3,
		// pageNum 5 of 5 loads nothing.
		if (scrollState == SCROLL_STATE_IDLE && lastRowVisible && pageNum < totalPages
				&& (listTask == null || !listTask.isRunning())) {
			footerView.setVisibility(View.VISIBLE);
			loadPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the visible range reaches the final item, e.g. first 12 with 8 visible of 20
		// items gives true.
		lastRowVisible = firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.nodata:
		case R.id.neterror:
			// showEmptyState hides the list again if the reload fails with no rows.
			listView.setVisibility(View.VISIBLE);
			listView.startRefresh();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies after finish are dropped, so views are not updated on a closing screen.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case AppConfig.RSL_LOAD_DATA_SUCCESS:
				// Both list outcomes stop the pull indicator and hide the load-more footer,
				// whichever way the load began.
				listView.stopRefresh();
				footerView.setVisibility(View.GONE);
				onArticlesLoaded(msg);
				break;
			case AppConfig.NETWORK_ERROR:
				listView.stopRefresh();
				footerView.setVisibility(View.GONE);
				showToast(String.valueOf(msg.obj));
				showEmptyState(true);
				break;
			// Code 9001 answers a like or collect request; the row changes only now, using the
			// state saved by submitAction.
			case 9001:
				showToast(actionLabel + "成功");
				if (actionType == 1) {
					// A like reply changes only the like state and a collect reply only the
					// collect state; null leaves the other one unchanged.
					applyChange(actionPos, null, actionState == 1);
				} else {
					applyChange(actionPos, actionState == 1, null);
				}
				break;
			case 9002:
				// A failed action leaves the row as it was.
				showToast(actionLabel + "失败");
				break;
			case AppConfig.NETWORK_SESSION_RENEW:
				CommonUtils.launchSessionRenew(WeChatArticleListActivity.this);
				break;
			default:
				break;
			}
		}
	};
}
