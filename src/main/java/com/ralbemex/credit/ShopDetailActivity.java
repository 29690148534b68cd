/*
 * Loads one shop through ShopDetailParser and shows its picture, text, phone, address and offers,
 * then lets the user act on it. The detail, error-report and collect requests all post to the same
 * handler, which ignores messages once the screen is finishing. A success fills the views through
 * showShop, and the collect reply flips the local collect flag. A network error shows its text
 * and, while no shop has loaded, the retry view. The shop field stays null until showShop runs.
 */
package com.ralbemex.credit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbemex.data.BankSaleData;
import com.ralbemex.data.ShopInfoData;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.network.ShopDetailParser;
import com.ralbemex.network.StoreErrorReportRequest;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.HashMap;

/**
 * 商户详情: one shop and its card offers. Opened with STORE_ID (a store of the offer lists) or
 * BUSSINESS_ID (a business of the home grid: its nearest store). The address opens the route
 * map, the branch count the business's other shops, 收藏 keeps the shop's offers among the favourites
 * (信用卡优惠), and 报错 reports wrong store data.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Order matters, because the dialog index plus one is the wrongType sent: 地址有误 at index 1 is
	 * reported as 2.
	 */
	static final String[] ERROR_TYPES = new String[] { "商户已关闭", "地址有误", "电话有误", "优惠信息有误" };

	private String storeId;
	private String businessId;
	/**
	 * Null until the detail loads. The collect reply toggles its hasCollect flag in place.
	 */
	private ShopInfoData shop;
	private ShopDetailParser detailTask;
	private StoreErrorReportRequest reportTask;
	private ResultRequest collectTask;
	private TextView titleView, nameView, briefView, addressView, phoneView, otherShopView, collectView;
	private ImageView picView;
	private LinearLayout offerList;
	private View contentView, noDataView;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Without this check, a reply arriving after finish() would touch views and show
			// toasts for a closed screen.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case AppConfig.RSL_LOAD_DATA_SUCCESS:
				showShop((ShopInfoData) msg.obj);
				break;
			// Thanks the user; nothing on screen changes and the shop is not reloaded.
			case 1048582:
				Toast.makeText(ShopDetailActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
				break;
			case 9001: // collected or uncollected
				// Flips the flag locally instead of reloading: "1" becomes "0" and any other value
				// becomes "1", matching the URL collect() chose from the same flag.
				shop.setHasCollect("1".equals(shop.getHasCollect()) ? "0" : "1");
				showCollectState();
				Toast.makeText(ShopDetailActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			// Shows the reply's text and leaves the collect state unchanged.
			case 9002:
				Toast.makeText(ShopDetailActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case AppConfig.NETWORK_ERROR:
				Toast.makeText(ShopDetailActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
				// A failure after the shop has loaded, such as a failed collect, keeps the content
				// on screen.
				if (shop == null) {
					noDataView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetail);
		storeId = getIntent().getStringExtra("STORE_ID");
		businessId = getIntent().getStringExtra("BUSSINESS_ID");
		titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText("商户详情");
		findViewById(R.id.header_back).setOnClickListener(this);
		TextView report = (TextView) findViewById(R.id.header_right);
		report.setText("报错");
		report.setVisibility(View.VISIBLE);
		report.setOnClickListener(this);
		contentView = findViewById(R.id.shopdetail_content);
		noDataView = findViewById(R.id.shopdetail_nodata);
		noDataView.setOnClickListener(this);
		picView = (ImageView) findViewById(R.id.shopdetail_pic);
		nameView = (TextView) findViewById(R.id.shopdetail_name);
		briefView = (TextView) findViewById(R.id.shopdetail_brief);
		addressView = (TextView) findViewById(R.id.shopdetail_address);
		addressView.setOnClickListener(this);
		phoneView = (TextView) findViewById(R.id.shopdetail_phone);
		phoneView.setOnClickListener(this);
		otherShopView = (TextView) findViewById(R.id.shopdetail_othershop);
		otherShopView.setOnClickListener(this);
		collectView = (TextView) findViewById(R.id.shopdetail_collect);
		collectView.setOnClickListener(this);
		offerList = (LinearLayout) findViewById(R.id.shopdetail_offers);
		loadDetail();
	}

	private void loadDetail() {
		// Skips while a detail request is still running, so repeated retry taps start only one
		// request.
		if (detailTask == null || !detailTask.isRunning()) {
			noDataView.setVisibility(View.GONE);
			// Either id may be null, depending on which extra opened the screen. Both ids are
			// passed along with the city id.
			detailTask = new ShopDetailParser(this, handler, AppConfig.getInstance(this).getShopDetailUrl(),
					storeId, AppConfig.getInstance(this).getCityId(), businessId);
			detailTask.start();
		}
	}

	void showShop(ShopInfoData data) {
		shop = data;
		contentView.setVisibility(View.VISIBLE);
		titleView.setText(data.getName());
		CommonUtils.loadImage(picView, data.getPic(), R.drawable.poi_default_logo, null);
		nameView.setText(data.getName());
		briefView.setText(data.getBriefContent());
		addressView.setText(data.getAddress());
		phoneView.setText(data.getPhoneNum());
		// A missing or non-numeric count stays 0 and hides the branch link. "5" shows 查看全部5家门店,
		// while "1" or "abc" hides it.
		int count = 0;
		try {
			count = Integer.parseInt(data.getBCount());
		} catch (NumberFormatException e) {
		}
		// The count includes this shop; the link shows only when the business has others.
		otherShopView.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
		otherShopView.setText("查看全部" + count + "家门店");
		showCollectState();
		// Clears rows from an earlier load so a retry doesn't repeat the offers.
		offerList.removeAllViews();
		for (BankSaleData sale : data.getBankList()) {
			View item = LayoutInflater.from(this).inflate(R.layout.shopdetail_offer_item, offerList, false);
			((TextView) item.findViewById(R.id.shopdetail_offer_title)).setText(sale.getBankName() + "  " + sale.getTitle());
			((TextView) item.findViewById(R.id.shopdetail_offer_content)).setText(sale.getDetail() + "\n" + sale.getActivityTime());
			offerList.addView(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.shopdetail_nodata:
			loadDetail();
			break;
		case R.id.header_right:
			// Reporting needs the shop's id, so the dialog opens only after the detail has loaded.
			if (shop != null) {
				new AlertDialog.Builder(this).setTitle("报错").setItems(ERROR_TYPES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						reportError(which + 1);
					}
				}).show();
			}
			break;
		// The address, phone and branch rows show only once the shop is in.
		case R.id.shopdetail_address: {
			Intent intent = new Intent(this, LBSMapActivity.class);
			intent.putExtra("GPS_VALUE", shop.getLat() + "," + shop.getLng());
			intent.putExtra("SHOP_NAME", shop.getName());
			intent.putExtra("SHOP_ADDRESS", shop.getAddress());
			startActivity(intent);
			break;
		}
		case R.id.shopdetail_phone:
			// An empty phone number does nothing, instead of opening the dialer with a bare tel:
			// URI.
			if (!TextUtils.isEmpty(shop.getPhoneNum())) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.getPhoneNum())));
			}
			break;
		case R.id.shopdetail_collect:
			collect();
			break;
		case R.id.shopdetail_othershop: {
			Intent intent = new Intent(this, OtherShopActivity.class);
			intent.putExtra("BUSINESS_ID", shop.getBId());
			startActivity(intent);
			break;
		}
		}
	}

	private void showCollectState() {
		// Any value other than "1", null included, shows as not collected.
		collectView.setText("1".equals(shop.getHasCollect()) ? "已收藏" : "收藏");
	}

	/** Collects the shop's offers (collectType 1, as 我的收藏's 信用卡优惠 lists them), or cancels that. */
	private void collect() {
		// Returns when CommonUtils.checkLogin reports false, or while a collect request is still
		// running. Because && binds tighter than ||, the running check applies only once the login
		// check has passed.
		if (!CommonUtils.checkLogin(this, null, new Intent()) || collectTask != null && collectTask.isRunning()) {
			return;
		}
		AppConfig config = AppConfig.getInstance(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appId", config.getAppId());
		params.put("accessToken", config.getAccessToken());
		params.put("storeId", shop.getShopId());
		params.put("collectType", "1");
		// The current flag picks the action: "1" sends the cancel URL and any other value the
		// collect URL, with the same parameters.
		String url = "1".equals(shop.getHasCollect()) ? config.getCancelCollectUrl() : config.getCollectUrl();
		collectTask = new ResultRequest(this, handler, url, params);
		collectTask.start();
	}

	/** wrongType 1..4 as in ERROR_TYPES. */
	void reportError(int wrongType) {
		// A report tapped while another is running is dropped without notice.
		if (reportTask == null || !reportTask.isRunning()) {
			reportTask = new StoreErrorReportRequest(this, handler, AppConfig.getInstance(this).getStoreErrorReportUrl(),
					shop.getShopId(), wrongType, null);
			reportTask.start();
		}
	}
}
