/*
 * Builds the credit card application screen: a list whose header holds a city selector, popular
 * banks, card categories, a guide article, a WeChat article and a horizontal strip of cards taken
 * from saved records. onCreate registers a city-change receiver and the EventBus and fills the
 * bank, category and guide data that onCreateView then binds, so those two calls must run in that
 * order. Pull-to-refresh and open-card events start a HomePageRequest through startCardTask. A
 * city-change broadcast updates the city label and restarts the list refresh. Article state events
 * from a detail page adjust the shown article's counts in place.
 */
package com.ralbemex.credit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralbemex.adapter.BankAdapter;
import com.ralbemex.adapter.FocusCardAdapter;
import com.ralbemex.adapter.MainQuickAdapter;
import com.ralbemex.adapter.OpenCardAdapter;
import com.ralbemex.data.ArticleData;
import com.ralbemex.data.ArticleEventData;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.OpenCardDetailData;
import com.ralbemex.data.OpenCardEventData;
import com.ralbemex.dao.CardRecordManager;
import com.ralbemex.network.HomePageRequest;
import com.ralbemex.ui.HorizontalListView;
import com.ralbemex.ui.InnerGridView;
import com.ralbemex.ui.XListView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 申卡页面
 *
 */
public class FragmentApplyCard extends Fragment implements View.OnClickListener, MainActivity.MainActivityListener, XListView.RefreshListener {

	XListView listView;
	private TextView cityText;
	private InnerGridView bankGridView;
	private InnerGridView typeGridView;
	private View focusCardLayout;
	private HorizontalListView focusCardList;

	BankAdapter bankAdapter;
	private MainQuickAdapter typeAdapter;
	OpenCardAdapter mainAdapter;//用来展示开卡的adapter
	private FocusCardAdapter focusAdapter;
	private ImageView gongluePicView;
	private TextView gonglueTitleView;
	private TextView gonglueContentView;
	private ImageView wechatPicView;
	private TextView wechatTitleView;
	View wechatArticleLayout;

	/**
	 * Registered on the host activity in onCreate and unregistered in onDestroy.
	 */
	private CityChangeReceiver cityReceiver;

	/**
	 * Passed to each HomePageRequest, so results arrive as messages rather than as a return value.
	 */
	private Handler handler = new ApplyCardHandler(this);
	/**
	 * Latest request, kept so startCardTask can skip starting another while this one is running.
	 */
	private HomePageRequest cardTask;

	ArrayList<MainQuickData> bankQuickList;
	private ArrayList<MainQuickData> typeQuickList;
	ArrayList<OpenCardDetailData> openCardList;//用来真实展示开卡信息的list
	private List<OpenCardDetailData> openCardResults;//用来展示历史记录的list
	/**
	 * Guide entry built in initSampleData; bindGonglue and the guide click both read it, so it
	 * must be set before the view is created.
	 */
	MainQuickData gongluData;
	/**
	 * Nothing in this class assigns it, and every use here checks it for null first.
	 */
	ArticleData wechatArticle;

	private DisplayImageOptions imageOptions;

	private CardRecordManager openCardDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver lives on the activity rather than the view, so it must be removed in
		// onDestroy or it keeps firing.
		cityReceiver = new CityChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralbemex.action.BC.BC_APPLYCARD_CITYCHANGE");
		getActivity().registerReceiver(cityReceiver, filter);

		// Registering lets both onEventMainThread methods receive events on the main thread; the
		// registration is undone in onDetach.
		EventBus.getDefault().register(this);
		openCardDao = CardRecordManager.getInstance(getActivity());
		bankQuickList = new ArrayList<MainQuickData>();
		typeQuickList = new ArrayList<MainQuickData>();
		// Must run before onCreateView, because initViews binds bankQuickList, typeQuickList and
		// gongluData as they are filled here.
		initSampleData();
		// One placeholder serves loading, failure and empty URLs; RGB_565 stores 2 bytes per pixel
		// instead of 4 and drops alpha.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.poi_default_logo)
				.showImageOnFail(R.drawable.poi_default_logo)
				.showImageForEmptyUri(R.drawable.poi_default_logo).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.applycard_fragment, null);
		initViews(view);

		// Clears any earlier refresh state on the list before starting a new refresh for the
		// freshly created view.
		listView.stopRefresh();
		listView.startRefresh();
		return view;
	}

	private void initViews(View view) {
		listView = (XListView) view.findViewById(R.id.applycard_main);
		listView.setXListViewListener(this);
		cityText = (TextView) view.findViewById(R.id.applycard_header_city);
		cityText.setOnClickListener(this);
		// Shows the saved city name, or 北京 when none is saved; startCardTask falls back to city id
		// 100 on its own.
		if(!TextUtils.isEmpty(AppConfig.getInstance(getActivity()).getCityName())){
			cityText.setText(AppConfig.getInstance(getActivity()).getCityName());
		} else{
			cityText.setText("北京");
		}

		View processButton = view
				.findViewById(R.id.applycard_header_process);
		processButton.setOnClickListener(this);

		// Inflated without a parent and attached to the list at the end of initViews through
		// addHeaderView.
		View headerView = LayoutInflater.from(view.getContext()).inflate(
				R.layout.applycard_header, null);
		// 热门银行
		bankGridView = (InnerGridView) headerView
				.findViewById(R.id.applycard_banklist);
		bankAdapter = new BankAdapter(getActivity());
		bankGridView.setAdapter(bankAdapter);
		// bankQuickList already holds three banks plus the trailing all-banks item from onCreate,
		// so four cells show.
		bankAdapter.setBanks(bankQuickList);
		bankAdapter.notifyDataSetChanged();
		headerView.findViewById(R.id.applycard_kashen).setOnClickListener(this);
		gongluePicView = (ImageView) headerView.findViewById(R.id.applycard_gonglue_img);
		gonglueTitleView = (TextView) headerView.findViewById(R.id.applycard_gonglue_title);
		gonglueContentView = (TextView) headerView.findViewById(R.id.applycard_gonglue_content);
		headerView.findViewById(R.id.applycard_gonglue_item).setOnClickListener(this);
		// Depends on gongluData from initSampleData; if it were null, this call would throw.
		bindGonglue();
		wechatArticleLayout = headerView.findViewById(R.id.wx_article);
		headerView.findViewById(R.id.applycard_wechat_article).setOnClickListener(this);
		wechatPicView = (ImageView) headerView.findViewById(R.id.applycard_wechat_article_img);
		wechatTitleView = (TextView) headerView.findViewById(R.id.applycard_wechat_article_title);
		headerView.findViewById(R.id.applycard_wechat_article_item).setOnClickListener(this);
		//开始填充typeView
		typeGridView = (InnerGridView) headerView
				.findViewById(R.id.applycard_typelist);
		typeAdapter = new MainQuickAdapter(getActivity());
		typeGridView.setAdapter(typeAdapter);
		// Eight category items, each carrying a marker-prefixed drawable id as its pic URL.
		typeAdapter.setItems(typeQuickList);
		typeAdapter.notifyDataSetChanged();

		// 开卡记录卡片列表
		focusCardLayout = headerView.findViewById(R.id.focus_card);
		
		focusCardList = (HorizontalListView) headerView
				.findViewById(R.id.applycard_focus_cardlist);
		focusAdapter = new FocusCardAdapter(getActivity());
		focusCardList.setAdapter(focusAdapter);
		focusCardList.setOnItemClickListener(new ApplyCardItemClickListener(this));
		focusCardList.setOnHorizonScrollListener(new ApplyCardTouchListener(this));
		listView.addHeaderView(headerView);
		mainAdapter = new OpenCardAdapter(getActivity());
		listView.setAdapter(mainAdapter);
	}

	/**
	 * 读取开卡记录，把列表中还没有的卡加进去，并刷新卡片区域
	 */
	public void refreshOpenCards() {
		openCardResults = openCardDao.queryRecords("1",5);//将记录5条卡记录放进去

		// A list that CommonUtils.isNotEmpty reports as empty is replaced by a new one, so the
		// merge below always has a list to scan.
		if(!CommonUtils.isNotEmpty(openCardList)){
			openCardList = new ArrayList<OpenCardDetailData>();
		}
		// New records are collected separately and added after the scan, so openCardList is not
		// modified while it is being iterated.
		List<OpenCardDetailData> cacheList = new ArrayList<OpenCardDetailData>();
		if (openCardResults != null) {
			// Merges by card id instead of replacing. Example: the list holds A and B and the
			// query returns B and C; only C lands in cacheList, and the list becomes A, B, C.
			for (OpenCardDetailData temp : openCardResults) {
				boolean flag = false;
				for (OpenCardDetailData card : openCardList){
					if (temp.getCardId().equals(card.getCardId())) {//列表中已有相同的卡
						flag = true;
						break;
					}
				}
				if (!flag) {//说明里面没有和我卡记录一样的卡
					cacheList.add(temp);
				}
			}
		}
		openCardList.addAll(cacheList);
		// Nothing in this method removes cards, so once the list has one the strip stays visible.
		if(CommonUtils.isNotEmpty(openCardList)){
			focusCardLayout.setVisibility(View.VISIBLE);
		}else{//当openCardList没有东西的时候
			focusCardLayout.setVisibility(View.GONE);
		}
		focusAdapter.setDetails(openCardList);
		focusAdapter.notifyDataSetChanged();
	}

	/**
	 * A pic URL that contains the RALBEMEX.LOCAL.IMG marker refers to a bundled drawable. The
	 * marker is stripped and the remainder is parsed as a resource id. A non-numeric remainder or
	 * an unknown id throws, and the image is left unchanged. Any other URL goes to
	 * CommonUtils.loadImage with voucher_quick_default as the default.
	 */
	final void bindGonglue() {
		String url = gongluData.getPicUrl();
		if (url.contains("RALBEMEX.LOCAL.IMG")) {
			try{
				gongluePicView.setImageResource(Integer.valueOf(url.replaceAll("RALBEMEX.LOCAL.IMG", "")));
			}catch(Exception e){
				
			}
		} else {
			CommonUtils.loadImage(gongluePicView, url, R.drawable.voucher_quick_default, imageOptions);
		}
		gonglueTitleView.setText(gongluData.getTitle());
		gonglueContentView.setText(gongluData.getSubTitle());
	}
	
	final void bindWechatArticle(){
		// Does nothing while no article is set; initViews does not call this, so the article area
		// keeps its layout defaults until it is called.
		if(wechatArticle != null){
			String url = wechatArticle.getPicUrl();
			CommonUtils.loadImage(wechatPicView, url, R.drawable.voucher_quick_default, imageOptions);
			wechatTitleView.setText(wechatArticle.getTitle());
		}
	}

	private void startCardTask() {
		// Starts a new request only when none exists or the last one has finished, so refreshes
		// and events arriving during a request do not stack.
		if (cardTask == null || !cardTask.isRunning()) {
			String city = AppConfig.getInstance(getActivity()).getCityId();
			// Example: with no saved city id, the request is sent with city 100.
			if(TextUtils.isEmpty(city)){
				city = "100";
			}
			String token = AppConfig.getInstance(getActivity()).getApplyCardToken();
			cardTask = new HomePageRequest(getActivity(),handler, token, city);
			cardTask.start();
		}
	}

	@Override
	public void onClick(View v) {
		// One intent serves every branch and each gets NEW_TASK; a click on an id not listed here
		// starts nothing.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		switch (v.getId()) {
		case R.id.applycard_header_city:
			
			intent.setClass(getActivity(), LocationCityActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.applycard_header_process:
			intent.setClass(getActivity(), ProgressQueryActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.applycard_kashen:
			intent.setClass(getActivity(), GonglueActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.applycard_gonglue_item:
			intent.setClass(getActivity(), WebActivity.class);
			intent.putExtra("WEBPAGE_TITLE", gongluData.getTitle());
			// Opens the guide's target in WebActivity and then logs an analytics event.
			intent.putExtra("WEBPAGE_URL", gongluData.getTarget());
			getActivity().startActivity(intent);
			AVAnalytics.onEvent(getActivity(), "卡神攻略文章查看");
			break;
		case R.id.applycard_wechat_article:
			intent.setClass(getActivity(), WeChatArticleListActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.applycard_wechat_article_item:
			// With no article set yet, the tap is ignored.
			if(wechatArticle != null){
				intent.setClass(getActivity(), ArticleDetailActivity.class);
				intent.putExtra("article", wechatArticle);
				// Source 100 matches the check in onEventMainThread(ArticleEventData), which
				// applies only events with that source to this article.
				intent.putExtra("eventData", new ArticleEventData(-1, 100));
				intent.putExtra("WEBPAGE_TITLE", wechatArticle.getTitle());
				intent.putExtra("WEBPAGE_URL", wechatArticle.getArticleUrl());
				getActivity().startActivity(intent);
				AVAnalytics.onEvent(getActivity(),"微信文章查看");
			}
			break;
		}
	}

	// 同步文章页面里的收藏和点赞状态
	public void onEventMainThread(ArticleEventData eventData) {
		ArticleEventData data = eventData.clone();
		if (data.getSource() == 100 && wechatArticle != null) {
			// A null flag means that state did not change; true adds one and false subtracts one.
			// Example: a collect count of 5 becomes 6 on true and 4 on false.
			if (data.isHavecollect() != null) {
				wechatArticle.setHaveCollected(data.isHavecollect());
				if (data.isHavecollect()) {
					wechatArticle.setCollectNum(wechatArticle.getCollectNum() + 1);
				} else {
					wechatArticle.setCollectNum(wechatArticle.getCollectNum() - 1);
				}
			}
			if (data.isHavegood() != null) {
				wechatArticle.setHaveGooded(data.isHavegood());
				if (data.isHavegood()) {
					wechatArticle.setGoodNum(wechatArticle.getGoodNum() + 1);
				} else {
					wechatArticle.setGoodNum(wechatArticle.getGoodNum() - 1);
				}
			}
		}
	}

	public void onEventMainThread(OpenCardEventData eventData) {
		// Every open-card event asks for a reload; startCardTask ignores it while a request is
		// still running.
		startCardTask();
	}

	@Override
	public void onRefreshChanged(boolean refresh) {
	}

	@Override
	public void onRefresh() {
		startCardTask();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		if (cityReceiver != null) {
			getActivity().unregisterReceiver(cityReceiver);
		}
	}

	final void addAllBanksItem() {
		// Entry with an empty target, appended after the three banks so it is always the last
		// cell.
		MainQuickData data = new MainQuickData();
		data.setTitle("全部银行");
		data.setTarget("");
		bankQuickList.add(data);
	}

	private class CityChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again before acting, matching the filter set up in onCreate.
			if (intent != null
					&& "com.ralbemex.action.BC.BC_APPLYCARD_CITYCHANGE"
							.equals(intent.getAction())) {
				// Reads the new name from AppConfig rather than from the intent, then restarts the
				// list refresh.
				cityText.setText(AppConfig.getInstance(getActivity()).getCityName());
				listView.startRefresh();
			}
		}

	}

	private void initSampleData() {
		// 添加银行中的数据
		String[] bankTitleArray = new String[]{"招行银行","建设银行","中国银行"};
		String[] bankValueArray = new String[]{"21","13","15"};
		for(int i=0;i<bankTitleArray.length;i++){
			MainQuickData data = new MainQuickData();
			data.setTitle(bankTitleArray[i]);
			data.setTarget(bankValueArray[i]);
			bankQuickList.add(data);
		}
		addAllBanksItem(); 
//		填充typeGridView样本数据
		String[] quickTitleArray = new String[]{"快速批卡","高额取现卡","网络联名卡","酒店/商旅卡","颜控最爱卡","魅力女人卡","车主卡","航空卡"};
		String[] quickSubTitleArray = new String[]{"急速办 审批快","超高额度取现","网购买买买","贵宾服务","有颜有内涵","女性时尚奢华","保养 维修 加油","积分换里程"};
		int[] quickPicArray = new int[]{R.drawable.applycard_class_quick,
				R.drawable.applycard_class_money,
				R.drawable.applycard_class_net,
				R.drawable.applycard_class_hotel,
				R.drawable.applycard_class_cartoon,
				R.drawable.applycard_class_women,
				R.drawable.applycard_class_car,
				R.drawable.applycard_class_air};
		String[] quickValueArray = new String[]{"11","6","10","3","7","8","4","5"};
		for(int j=0;j<quickTitleArray.length;j++){
			MainQuickData item = new MainQuickData();
			item.setTitle(quickTitleArray[j]);
			item.setSubTitle(quickSubTitleArray[j]);
			// Stores the drawable id behind the same marker that bindGonglue strips off, so local
			// images travel as pic URLs.
			item.setPicUrl("RALBEMEX.LOCAL.IMG"+quickPicArray[j]);
			item.setTarget(quickValueArray[j]);
			typeQuickList.add(item);
		}
	
		// The guide entry uses the same marker form with a fixed resource id; its target is the
		// page WebActivity opens on click.
		gongluData = new MainQuickData();
		gongluData.setTitle("万丛中一眼挑出最适合的信用卡");
		gongluData.setSubTitle("现在的信用卡千奇百怪、五花八门，活动优惠、积分兑换等等，你知道哪张才最合适自己吗？");
		gongluData.setPicUrl("RALBEMEX.LOCAL.IMG2130838095");
		gongluData.setTarget("http://www.cardapp.example/h5/257.html");
	}
}
