/*
 * Shows the user's collected articles. onCreate registers with EventBus and loads the full list in
 * one ArticleListTask request, whose result or failure comes back through handler. Like and
 * collect taps go through submitArticleAction, which remembers the row and action in fields and
 * sends a ResultRequest. On success, handler posts an ArticleEventData with source 102, and
 * onEventMainThread applies it to the row, the same path that events from other screens take.
 * Un-collecting removes the row, and an emptied list switches to the no-data or network-error
 * view.
 */
package com.ralbemex.credit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbemex.adapter.ArticleListAdapter;
import com.ralbemex.data.ArticleData;
import com.ralbemex.data.ArticleEventData;
import com.ralbemex.network.ArticleListTask;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.ui.SwipeListView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectArticleListActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView noDataHint;
	private SwipeListView listView;
	private View noDataView, netErrorView;
	ProgressDialog loadingDialog;
	private List<ArticleData> articles;
	private ArticleListAdapter adapter;
	private ArticleListTask listTask;
	private ResultRequest actionTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_wx_articl);
		// Registered here and unregistered in onDestroy, so rows are kept in step only while the
		// screen exists.
		EventBus.getDefault().register(this);
		articles = new ArrayList<ArticleData>();
		initViews();
		loadArticles();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(ArticleEventData event) {
		ArticleEventData tmp = event.clone();// 对同一个异步线程分发事件的数据进行拷贝一份操作
		// Only events with source 102, a row index of 0 or more and a non-empty list are applied;
		// all others are ignored.
		if (tmp.getSource() == 102
				&& tmp.getPos() > -1 && CommonUtils.isNotEmpty(articles)) {
			if (tmp.isHavecollect() != null) {
				articles.get(tmp.getPos()).setHaveCollected(
						tmp.isHavecollect());
				// A collect raises the count by one; an un-collect lowers it and drops the row, so
				// un-collected articles leave this list.
				if (tmp.isHavecollect()) {
					articles.get(tmp.getPos())
							.setCollectNum(articles.get(tmp.getPos()).getCollectNum() + 1);
				} else {
					articles.get(tmp.getPos())
							.setCollectNum(articles.get(tmp.getPos()).getCollectNum() - 1);
					articles.remove(tmp.getPos());
				}
				
			}

			if (tmp.isHavegood() != null) {
				articles.get(tmp.getPos()).setHaveGooded(
						tmp.isHavegood());
				if (tmp.isHavegood()) {
					articles.get(tmp.getPos())
							.setGoodNum(articles.get(tmp.getPos()).getGoodNum() + 1);
				} else {
					articles.get(tmp.getPos())
							.setGoodNum(articles.get(tmp.getPos()).getGoodNum() - 1);
				}
			}
			// The adapter gets the changed list again only while rows remain; otherwise the empty
			// views take over.
			if (!CommonUtils.isNotEmpty(articles)) {
				updateEmptyState();
			} else {
				adapter.setData(articles);
			}
		}
	}

	public void initViews() {
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("我的收藏");
		listView = (SwipeListView) findViewById(R.id.list);
		noDataView = findViewById(R.id.nodata);
		noDataHint = (TextView) noDataView.findViewById(R.id.nodata_hint);
		noDataHint.setText("还没有收藏的文章信息哦");
		netErrorView = findViewById(R.id.neterror);
		findViewById(R.id.upfavorable_nodata).setVisibility(View.GONE);
		adapter = new ArticleListAdapter(this);
		listView.setAdapter(adapter);
		// Row buttons report the position, the requested state, the article id and the action type
		// here.
		adapter.setArticleClickListener(new IArticleClick() {
			@Override
			public void articleClick(int position, int active, String imsgid,
					int action) {
				submitArticleAction(position, active, imsgid, action);
			}

		});
		noDataView.setOnClickListener(this);
		netErrorView.setOnClickListener(this);
	}

	String articleId;
	String actionLabel = "";
	/**
	 * Details of the last action, read by handler when its reply arrives; -1 until the first
	 * action.
	 */
	int activeState = -1, actionType = -1, position = -1;

	private void submitArticleAction(int pos, int active, String imsgid,
			int action) {

		// A request that is still alive blocks a new one and shows a toast instead.
		if (actionTask != null && actionTask.isAlive()) {
			showToast("正在请求...");
		} else {
			activeState = active;
			actionType = action;
			position = pos;
			articleId = imsgid;
			// Label used in the toasts: active 0 adds the cancel prefix, action 1 means like and
			// any other action means collect, so active 1 with action 2 gives "收藏".
			actionLabel = (active == 0 ? "取消" : "")
					+ (action == 1 ? "点赞" : "收藏");

			String serviceUrl = AppConfig.getInstance(this)
					.getArticleActionUrl();
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("active", "" + active);
			param.put("imsgid", imsgid);
			param.put("type", "" + action);
			param.put("appId", AppConfig.getInstance(this).getAppId());
        	param.put("accessToken", AppConfig.getInstance(this).getAccessToken());

			actionTask = new ResultRequest(this, handler, serviceUrl, param);
			actionTask.start();
		}
	}

	private void loadArticles() {
		// A new progress dialog is made on every load, including retries from the empty views.
		loadingDialog = CommonUtils.createProgressDialog(this);
		int pn = 1;
		String serviceUrl = AppConfig.getInstance(this).getArticleListUrl();

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("appId", AppConfig.getInstance(this).getAppId());
    	param.put("accessToken", AppConfig.getInstance(this).getAccessToken());
		param.put("pn", pn + "");
		// Page 1 with a page size of Integer.MAX_VALUE asks for every article at once, so no
		// paging is needed.
		param.put("ps", Integer.MAX_VALUE + "");
		param.put("func", "9");

		listTask = new ArticleListTask(this, handler, serviceUrl, param, 2);
		listTask.start();
	}

	@SuppressWarnings({ "unchecked" })
	public void onArticlesLoaded(Message msg) {
		Map<String, Object> data = (Map<String, Object>) msg.obj;
		List<ArticleData> tmpList = (List<ArticleData>) data.get("articleList");
		// The loaded list replaces articles outright, dropping the rows from any earlier load.
		articles = tmpList;
		if(articles.size()<=0){
			updateEmptyState();
		}else{
			adapter.setData(articles);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AppConfig.RSL_LOAD_DATA_SUCCESS:
				// Views are touched only while the activity is not finishing, but the dialog is
				// dismissed either way.
				if (!isFinishing()) {
					onArticlesLoaded(msg);
					listView.setVisibility(View.VISIBLE);
					netErrorView.setVisibility(View.GONE);
				}
				loadingDialog.dismiss();
				break;
			case AppConfig.RSL_LOAD_DATA_FAILED:
				if (!isFinishing()) {
					// arg1 separates a connection failure from an error that the server described.
					if (msg.arg1 == AppConfig.NETWORK_ERROR) {
						showToast(AppConfig.HINT_NETWORK_ERROR);
						updateEmptyState();
					} else {
						// Here the map's "articleList" holds the error text.
						Toast.makeText(CollectArticleListActivity.this,
								((Map<?, ?>) msg.obj).get("articleList").toString(),
								Toast.LENGTH_LONG).show();
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 9001:
				showToast(actionLabel + "成功");
				// The row follows through the same event the article page sends for it.
				ArticleEventData event = new ArticleEventData(position, 102);
				if (actionType == 1) {
					event.setHavegood(activeState == 1);
				} else {
					event.setHavecollect(activeState == 1);
				}
				EventBus.getDefault().post(event);
				break;
			case 9002:
				// msg.obj carries the server's tip text, which Utils.getTip combines with the
				// fallback label.
				showToast(Utils.getTip((String) msg.obj, actionLabel + "失败"));
				break;

			case AppConfig.NETWORK_SESSION_RENEW:
                CommonUtils.launchSessionRenew(CollectArticleListActivity.this);
				break;
			case AppConfig.NETWORK_ERROR:
				showToast(AppConfig.HINT_NETWORK_ERROR);
				// A network failure outside the list load also dismisses the dialog and shows the
				// empty state if nothing is loaded.
				loadingDialog.dismiss();
				updateEmptyState();
				break;
			default:
				break;
			}
		}
	};

	final void updateEmptyState() {
		// Does nothing when rows exist; the success branch in handler makes the list visible
		// again. When the list is empty, current connectivity chooses between the error view and
		// the no-data view.
		if (articles.isEmpty()) {
			listView.setVisibility(View.GONE);
			if (CommonUtils.isNetworkAvailable(CollectArticleListActivity.this)) {
				netErrorView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			} else {
				netErrorView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.neterror:
		// Both empty views act as retry buttons.
		case R.id.nodata:
			loadArticles();
			break;
		case R.id.header_back:
			finish();
			break;
		default:
			break;
		}
	}
}
