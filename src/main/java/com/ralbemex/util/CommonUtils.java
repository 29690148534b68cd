package com.ralbemex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.ralbemex.credit.CardActivity;
import com.ralbemex.credit.CouponShopActivity;
import com.ralbemex.credit.CreditSaleActivity;
import com.ralbemex.credit.FontaDetailActivity;
import com.ralbemex.credit.FontaListActivity;
import com.ralbemex.credit.GonglueActivity;
import com.ralbemex.credit.LoginActivity;
import com.ralbemex.credit.OpenCardActivity;
import com.ralbemex.credit.OpenCardDetailActivity;
import com.ralbemex.credit.OpenCardListActivity;
import com.ralbemex.credit.PointsLifeActivity;
import com.ralbemex.credit.ShopDetailActivity;
import com.ralbemex.credit.SupermarketListActivity;
import com.ralbemex.credit.TopicDetailActivity;
import com.ralbemex.credit.WebActivity;
import com.ralbemex.credit.YouhuiActivity;
import com.ralbemex.data.OpenCardDetailData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Static helpers shared by the screens, adapters and requests.
 */
public class CommonUtils {

	/** The handler of the user centre, told about session and user events. */
	static Handler userHandler;

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** With the 仅在WiFi下加载图片 switch on, pictures are downloaded on Wi-Fi only. */
	public static void applyImageNetworkSetting(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
		ImageLoader.getInstance().denyNetworkDownloads(AppConfig.getInstance(context).isNetSwitchOn() && !wifi);
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return collection != null && collection.size() > 0;
	}

	/** Digits only; null and "" are not numeric. */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("[0-9]+");
	}

	/** Chinese characters, letters, digits and '_'. */
	public static boolean isValidUsername(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]+");
	}

	public static String streamToString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** Two decimals, e.g. 12.5 gives "12.50". */
	public static String formatMoney(double money) {
		return String.format("%.2f", money);
	}

	/** defaultRes shows while loading, for an empty url and on failure; options may be null. */
	public static void loadImage(ImageView view, String url, int defaultRes, DisplayImageOptions options) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		if (options != null) {
			builder.cloneFrom(options);
		}
		builder.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
		ImageLoader.getInstance().displayImage(url, view, builder.build());
	}

	public static void loadImage(Context context, ImageView view, String url, int defaultRes, DisplayImageOptions options) {
		loadImage(view, url, defaultRes, options);
	}

	/** Creates and shows a progress dialog that the back key does not cancel. */
	public static ProgressDialog createProgressDialog(Context context) {
		return createProgressDialog(context, null, false);
	}

	public static ProgressDialog createProgressDialog(Context context, String message) {
		return createProgressDialog(context, message, false);
	}

	public static ProgressDialog createProgressDialog(Context context, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(TextUtils.isEmpty(message) ? "正在加载..." : message);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	public static void attachHandler(Context context, Handler handler) {
		userHandler = handler;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The chosen city's name in pinyin, e.g. "beijing". */
	public static String getCityPinyin(Context context) {
		return PinyinUtils.toPinyin(AppConfig.getInstance(context).getCityName());
	}

	/** "lat,lng" to a LatLng; null for an empty text. */
	public static LatLng parseLatLng(String latLng) {
		if (TextUtils.isEmpty(latLng)) {
			return null;
		}
		String[] parts = latLng.split(",");
		return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
	}

	public static LatLonPoint toLatLonPoint(LatLng latLng) {
		return latLng == null ? null : new LatLonPoint(latLng.latitude, latLng.longitude);
	}

	public static boolean isQqInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Opens the system share chooser with the text followed by the link. */
	public static void share(Context context, String text, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, text);
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		Intent chooser = Intent.createChooser(intent, "分享");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/** True when logged in; otherwise opens LoginActivity with the intent's extras and returns false. */
	public static boolean checkLogin(Context context, Object unused, Intent intent) {
		if (AppConfig.getInstance(context).isLoggedIn()) {
			return true;
		}
		Intent login = new Intent(intent).setClass(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(login);
		return false;
	}

	/** Starts the screen with the intent when logged in, else LoginActivity with it. */
	public static void launchActivity(Context context, Class<?> cls, Intent intent) {
		if (checkLogin(context, null, intent)) {
			context.startActivity(intent.setClass(context, cls));
		}
	}

	/** The session expired: clears the login, tells the user centre and opens LoginActivity. */
	public static void launchSessionRenew(Activity activity) {
		AppConfig.getInstance(activity).logout();
		if (userHandler != null) {
			userHandler.sendEmptyMessage(AppConfig.NETWORK_SESSION_RENEW);
		}
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/**
	 * Opens what a home hot-news item or a push names. ext1 is the id, address or key of the
	 * target, ext2 a second key where the target takes one. An unknown target opens nothing.
	 */
	public static void jumpToTarget(Context context, int target, String title, String ext1, String ext2) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		switch (target) {
		case 0: // web page
			intent.setClass(context, WebActivity.class);
			intent.putExtra("WEBPAGE_TITLE", title);
			intent.putExtra("WEBPAGE_URL", ext1);
			break;
		case 1: // card to apply for
			OpenCardDetailData card = new OpenCardDetailData();
			card.setCardId(ext1);
			intent.setClass(context, OpenCardDetailActivity.class);
			intent.putExtra("OpenCardDetailData", card);
			break;
		case 2: // offer topic
			intent.setClass(context, TopicDetailActivity.class);
			intent.putExtra("TOPIC_ID", ext1);
			break;
		case 3: // merchant
			intent.setClass(context, ShopDetailActivity.class);
			intent.putExtra("BUSSINESS_ID", ext1);
			break;
		case 4: // offers of a bank
			intent.setClass(context, CreditSaleActivity.class);
			intent.putExtra("OPEN_BNAK_KEY", ext1);
			break;
		case 5: // offers of a class
			intent.setClass(context, CreditSaleActivity.class);
			intent.putExtra("CLASS_LEVLE1_KEY", toInt(ext1));
			intent.putExtra("CLASS_LEVLE2_KEY", toInt(ext2));
			break;
		case 6: // cards to apply for, by theme and bank
			intent.setClass(context, OpenCardListActivity.class);
			intent.putExtra("themeId", ext1);
			intent.putExtra("bankId", ext2);
			break;
		case 7: // points gift
			intent.setClass(context, FontaDetailActivity.class);
			intent.putExtra("fontaId", ext1);
			break;
		case 8: // points gifts of a bank
			intent.setClass(context, FontaListActivity.class);
			intent.putExtra("bankId", ext1);
			break;
		case 9:
			intent.setClass(context, PointsLifeActivity.class);
			break;
		case 10:
			intent.setClass(context, SupermarketListActivity.class);
			break;
		case 11:
			intent.setClass(context, CouponShopActivity.class);
			break;
		case 12:
			intent.setClass(context, YouhuiActivity.class);
			break;
		case 13:
			intent.setClass(context, GonglueActivity.class);
			break;
		case 14: // 我要办卡
			intent.setClass(context, OpenCardActivity.class);
			break;
		case 15: // the user's cards
			intent.setClass(context, CardActivity.class);
			break;
		default:
			return;
		}
		context.startActivity(intent);
	}

	private static int toInt(String s) {
		return isNumeric(s) ? Integer.parseInt(s) : 0;
	}
}
