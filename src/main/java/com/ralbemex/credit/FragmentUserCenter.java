/*
 * Builds the user-center screen: a profile header, a saved-credit count and two icon grids, with
 * each click routed to another activity. onCreateView fills the header from the stored login data,
 * registers a card-refresh receiver on the host activity and binds both grids to lists of maps.
 * onResume then either starts a card-list request or resets the header and stored user data to the
 * logged-out state. It also reloads the profile when the static needRefresh flag is set, and
 * recounts saved credit entries. Network results come back through the shared handler, which each
 * request receives and which CommonUtils attaches to the activity.
 */
package com.ralbemex.credit;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbemex.dao.CollectDao;
import com.ralbemex.network.BankBusinessListRequest;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.ui.InnerGridView;
import com.ralbemex.ui.RoundImageView;
import com.ralbemex.ui.XListView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentUserCenter extends Fragment implements View.OnClickListener,MainActivity.MainActivityListener, XListView.RefreshListener{
	View myCreditLayout;
	LinearLayout loginButton;
	TextView creditCountText;
	TextView nicknameText;
	TextView cardNumText;
	RoundImageView avatarImage;
	BroadcastReceiver refreshReceiver;
	BankBusinessListRequest cardQueryTask;
	/**
	 * Static, so it is shared by every instance and can be set without a reference to the
	 * fragment; onResume fetches user info each time it is true.
	 */
	public static boolean needRefresh=false;

	/**
	 * Passed to every request this fragment starts, so card-list and user-info results are
	 * delivered through this one handler.
	 */
	private Handler handler=new UserCenterHandler(this);

	private InnerGridView favoriteGrid;
	private InnerGridView toolsGrid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_usercenter, container, false);
		myCreditLayout=view.findViewById(R.id.mycredit);
		creditCountText=(TextView)view.findViewById(R.id.creditcount);
		
		avatarImage=(RoundImageView)view.findViewById(R.id.avatarimage);
		nicknameText=(TextView)view.findViewById(R.id.nickname);
		loginButton=(LinearLayout)view.findViewById(R.id.login_btn);
		cardNumText=(TextView)view.findViewById(R.id.usercener_cardnum);
		
		loginButton.setOnClickListener(this);
		myCreditLayout.setOnClickListener(this);
		cardNumText.setOnClickListener(this);
		
		view.findViewById(R.id.setting).setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		
		view.findViewById(R.id.usercenter_ebank_import_btn).setOnClickListener(this);
		
		// Runs only when logged in; otherwise the header keeps its layout defaults until onResume
		// calls showLoggedOutState.
		if(AppConfig.getInstance(getActivity()).isLoggedIn()){
			String nickname=AppConfig.getInstance(getActivity()).getNickname();
			if(!TextUtils.isEmpty(nickname)){
				nicknameText.setText(nickname);
			}
			String avatarUrl=AppConfig.getInstance(getActivity()).getAvatarUrl();
			if(!TextUtils.isEmpty(avatarUrl)){
				// The tag records which URL the avatar shows; showLoggedOutState resets it to null
				// along with the image.
				avatarImage.setTag(avatarUrl);
				CommonUtils.loadImage(avatarImage, avatarUrl, R.drawable.default_avatar, null);
			}
		}
		
		CommonUtils.attachHandler(getActivity(), handler);
		
		// The receiver is registered on the hosting activity, not on the fragment, once for all
		// views. It must be unregistered in onDestroy while getActivity() is still available.
		if(refreshReceiver==null){
			refreshReceiver=new UserCenterReceiver(this);
			IntentFilter filter=new IntentFilter("com.ralbemex.refreash_card");
			getActivity().registerReceiver(refreshReceiver, filter);
		}
		
		favoriteGrid=(InnerGridView)view.findViewById(R.id.usercenter_myfavorate);
		// The from-keys must match the map keys written in buildFavoriteItems, or the cells render
		// without title or image.
		SimpleAdapter favoriteAdapter=new SimpleAdapter(getActivity(), buildFavoriteItems(), R.layout.usercenter_favoriteitem,
				new String[]{"title_key", "img_key"}, new int[]{R.id.usercenter_favoriteitem_title, R.id.usercenter_favoriteitem_img});
		favoriteGrid.setAdapter(favoriteAdapter);
		favoriteGrid.setOnItemClickListener(new FavouriteItemClickListener(this));

		toolsGrid=(InnerGridView)view.findViewById(R.id.usercenter_tools);
		SimpleAdapter toolsAdapter=new SimpleAdapter(getActivity(), buildToolItems(), R.layout.usercenter_favoriteitem,
				new String[]{"title_key", "img_key"}, new int[]{R.id.usercenter_favoriteitem_title, R.id.usercenter_favoriteitem_img});
		toolsGrid.setAdapter(toolsAdapter);
		toolsGrid.setOnItemClickListener(new ToolItemClickListener(this));

		return view;
	}




	/**
	 * Without a login the caller's intent is redirected to LoginActivity, keeping any extras it
	 * carries. Otherwise the state code picks the target: up to 100 or exactly 200 opens the main
	 * page, 301 the after-apply page, 310 the login page and 400 or more the account list. A code
	 * such as 250 or 305 matches no branch, so the intent starts with whatever target the caller
	 * set.
	 */
	public void openCreditPage(Intent intent){
		if(!AppConfig.getInstance(getActivity()).isLoggedIn()){
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
			return;
		}
		// pick the credit report page from the stored state code
		int creditState=AppConfig.getInstance(getActivity()).getCreditLoginState();
		if(creditState<=100){
			intent.setClass(getActivity(), CreditInfoMainActivity.class);
		}else if(creditState==200){
			intent.setClass(getActivity(), CreditInfoMainActivity.class);
		}else if(creditState==301){
			intent.setClass(getActivity(), CreditInfoDealAfterApplyActivity.class);
		}else if(creditState==310){
			intent.setClass(getActivity(), CreditInfoLoginActivity.class);
		}else if(creditState>=400){
			intent.setClass(getActivity(), CreditInfoAccountListActivity.class);
		}
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume re-checks the login, so logging out elsewhere clears this screen the next
		// time it is shown.
		if(AppConfig.getInstance(getActivity()).isLoggedIn()){
			loadCardInfo();
		}else{
			showLoggedOutState();
		}
		
		if(needRefresh)fetchUserInfo();
		
		refreshCreditCount();
	}

	@Override
	public void onListRefresh() {
		
	}

	@Override
	public void onListLoadState(boolean showloading) {
		
	}

	@Override
	public void onClick(View view){
		// The login button and the avatar share one case: logged-in users open their profile,
		// others the login page.
		switch(view.getId()){
		case R.id.login_btn:
		case R.id.avatarimage:
			if(AppConfig.getInstance(getActivity()).isLoggedIn()){
				Intent intent=new Intent();
				intent.setClass(getActivity(), ProfileActivity.class);
				getActivity().startActivity(intent);
			}else{
				Intent intent=new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.setting:
			Intent intent=new Intent();
			intent.setClass(getActivity(), SettingActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.usercenter_ebank_import_btn:
			CommonUtils.launchActivity(getActivity(), BankListActivity.class, new Intent());
			break;
		case R.id.usercener_cardnum:
			CommonUtils.launchActivity(getActivity(), CardManageActivity.class, new Intent());
			break;
		case R.id.mycredit:
			Intent creditIntent=new Intent();
			creditIntent.setClass(getActivity(), MyCreditActivity.class);
			getActivity().startActivity(creditIntent);
			break;
		}
	}
	
	/**
	 * Sends the app id and access token to the user-info URL; the reply arrives asynchronously
	 * through the handler, not as a return value.
	 */
	private void fetchUserInfo(){
		String url=AppConfig.getInstance(getActivity()).getUserInfoUrl();
		HashMap<String,String>map=new HashMap<String,String>();
		map.put("appId", AppConfig.getInstance(getActivity()).getAppId());
		map.put("accessToken", AppConfig.getInstance(getActivity()).getAccessToken());
		ResultRequest task=new ResultRequest(getActivity(), handler, url,map);
		task.start();
	}
	
	private void loadCardInfo(){
		if(!CommonUtils.isNetworkAvailable(getActivity())){
			Toast.makeText(getActivity(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only one card query runs at a time; a resume during a running request reuses that
		// request instead of starting another.
		if(null!=cardQueryTask && cardQueryTask.isRunning())return;
		String url=AppConfig.getInstance(getActivity()).getCardListUrl();
		cardQueryTask = new BankBusinessListRequest(getActivity(), handler, url);
		cardQueryTask.start();
	}
	
	/**
	 * Clears the stored user info as well as the view, so calling it logs the user out locally and
	 * does not just refresh the display.
	 */
	final void showLoggedOutState(){
		AppConfig.getInstance(getActivity()).clearUserInfo();
		avatarImage.setImageResource(R.drawable.default_avatar);
		avatarImage.setTag(null);
		nicknameText.setText(getResources().getText(R.string.default_nickname));
		cardNumText.setText("0");
	}
	
	/**
	 * Counts the '#'-separated entries in the stored string, e.g. "a#b#c" gives 3 and an empty or
	 * null value gives 0. Java's split drops trailing empty parts, so "a#b#" also counts 2.
	 */
	public void refreshCreditCount(){
		String myCredit=AppConfig.getInstance(getActivity()).getMyCredit();
		int myCreditCount=0;
		if(!TextUtils.isEmpty(myCredit)){
			String parts[]=myCredit.split("#");
			myCreditCount=parts.length;
		}
		String myFav = CollectDao.getInstance(getActivity()).getStoreIdString();
		int myFavCount=0;
		if(!TextUtils.isEmpty(myFav)){
			String parts[]=myFav.split("#");
			myFavCount=parts.length;
		}
		creditCountText.setText(""+myCreditCount);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// The receiver exists only if onCreateView ran, and it must be unregistered on the same
		// activity it was registered with.
		if(null!=refreshReceiver){
			getActivity().unregisterReceiver(refreshReceiver);
		}
	}


	/**
	 * Titles and images are parallel arrays read by the same index, so they must stay the same
	 * length; a shorter image array throws ArrayIndexOutOfBoundsException.
	 */
	private List<HashMap<String, Object>> buildFavoriteItems(){
		List<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
		String titles[]={"信用卡优惠","优惠券","超市促销","文章"};
		int images[]={R.drawable.fav_card,R.drawable.fav_coupon,R.drawable.fav_market,R.drawable.fav_article};

		for (int i=0;i<titles.length;i++){
			HashMap<String, Object> map=new HashMap<>();
			map.put("title_key",titles[i]);
			map.put("img_key",images[i]);
			list.add(map);
		}
		return list;
	}

	private List<HashMap<String, Object>> buildToolItems(){
		List<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
		// Nine entries; the last two have empty titles and image id 0, and the images array must
		// match titles entry for entry.
		String titles[]={"征信查询","银行服务","分期计算","滞纳金计算器","房贷计算器","车贷计算器","五险一金计算器","",""};
		int images[]={R.drawable.tool_report,R.drawable.tool_bankserv,R.drawable.tool_stage,R.drawable.tool_overduetax,
				R.drawable.tool_houseloan,R.drawable.tool_carloan,R.drawable.tool_wuxianyijin,0,0};

		for (int i=0;i<titles.length;i++){
			HashMap<String, Object> map=new HashMap<>();
			map.put("title_key",titles[i]);
			map.put("img_key",images[i]);
			list.add(map);
		}
		return list;
	}

}
