/*
 * Keeps settings and login state in one private SharedPreferences file, reached through a single
 * instance tied to the application context. Each setter writes with commit, so the value is on
 * disk when the call returns. Getters fall back to fixed defaults when a key is absent;
 * getMyCredit and getFocusBankIds both return the savedBankIds value. Server addresses are built
 * by appending a fixed path to a base address that a stored value can override.
 */
package com.ralbemex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huishuakapa33.credit.R;

import java.io.IOException;

/**
 * App-wide settings and login state, one key per value in the SharedPreferences file "Userinfo".
 * Every server address is the base address (key "server_base", default R.string.server_base)
 * followed by a path named after its getter.
 */
public class AppConfig {

	// Handler message codes shared by the requests and the screens.
	public static final int NETWORK_ERROR = 0x00100000;
	public static final int NETWORK_BACK = 0x0010000E;
	public static final int NETWORK_SESSION_RENEW = 10000;
	public static final int RSL_LOAD_DATA_SUCCESS = 0x00100005;
	public static final int RSL_LOAD_DATA_FAILED = 0x0010000D;

	public static final String HINT_NETWORK_ERROR = "网络异常，请检查网络后重试";
	/**
	 * Public so that the getter, the setter and clearUserInfo, and callers, all use the same
	 * nickname key.
	 */
	public static final String KEY_NICKNAME = "nickname";

	/**
	 * Replaced whenever getInstance gets a different application context.
	 */
	private static AppConfig instance;

	private final Context context;
	private final SharedPreferences prefs;

	private AppConfig(Context context) {
		this.context = context;
		// MODE_PRIVATE keeps the file readable only by this app.
		this.prefs = context.getSharedPreferences("Userinfo", Context.MODE_PRIVATE);
	}

	/** A new application context (a new process, or a new test) gets a new instance. */
	public static synchronized AppConfig getInstance(Context con) {
		// The application context is preferred so the singleton does not hold on to an Activity. A
		// context whose getApplicationContext is null is used as it is.
		Context app = con.getApplicationContext() != null ? con.getApplicationContext() : con;
		// The contexts are compared by reference. A different context object causes a new
		// instance, which reads the same preferences file.
		if (instance == null || instance.context != app) {
			instance = new AppConfig(app);
		}
		return instance;
	}

	private String get(String key, String def) {
		// Returns def only when the key is absent. A stored empty string comes back as empty.
		return prefs.getString(key, def);
	}

	public void putString(String key, String value) {
		// commit writes synchronously on the caller's thread, and its boolean result is ignored
		// here, as it is in the other put helpers.
		prefs.edit().putString(key, value).commit();
	}

	private void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	private void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	/* ---------- login and user ---------- */

	public String getSource() {
		return "android";
	}

	public String getAccessToken() {
		return get("accessToken", "");
	}

	public String getAppId() {
		return get("appId", "");
	}

	public void setAccessTokenAndAppId(String accessToken, String appId) {
		// Both values go into one commit, so this method stores the token and app id together.
		prefs.edit().putString("accessToken", accessToken).putString("appId", appId).commit();
	}

	public boolean isLoggedIn() {
		// Login depends only on a non-empty token. The app id is not checked.
		return !TextUtils.isEmpty(getAccessToken());
	}

	public void logout() {
		clearUserInfo();
	}

	/** The session and what belongs to its user (the user centre's logged-out state). */
	public void clearUserInfo() {
		// Removes only the session and profile keys. City, bank, history, rate and server settings
		// stay.
		prefs.edit().remove("accessToken").remove("appId").remove("username").remove("phone").remove(KEY_NICKNAME)
				.remove("avatarUrl").remove("creditLoginState").commit();
	}

	/** The account name the user centre stores with setUserName. */
	public String getUserName() {
		return get("username", "");
	}

	public void setUserName(String userName) {
		putString("username", userName);
	}

	public void setPhone(String phone) {
		putString("phone", phone);
	}

	public String getNickname() {
		return get(KEY_NICKNAME, "");
	}

	public void setNickName(String nickname) {
		putString(KEY_NICKNAME, nickname);
	}

	public String getAvatarUrl() {
		return get("avatarUrl", "");
	}

	public void setAvatarUrl(String avatarUrl) {
		putString("avatarUrl", avatarUrl);
	}

	/** "#"-separated list: the user's banks, the same value as getSavedBankIds. */
	public String getMyCredit() {
		// Nothing in this class writes a separate key for this value.
		return getSavedBankIds();
	}

	public int getCreditLoginState() {
		// Returns 0 when the state was never set, which is none of the codes listed for the
		// setter.
		return prefs.getInt("creditLoginState", 0);
	}

	/** 100 none, 200 questions issued, 301 applied, 310 report ready (credit-centre login), 400 report fetched. */
	public void setCreditLoginState(int state) {
		putInt("creditLoginState", state);
	}

	/** Set when an article is collected, cleared when the favourites screen opens. */
	public boolean hasCollected() {
		return prefs.getBoolean("hasCollected", false);
	}

	public void setHasCollected(boolean hasCollected) {
		putBoolean("hasCollected", hasCollected);
	}

	/* ---------- city and location ---------- */

	public String getCityId() {
		return get("cityId", "100");
	}

	public void setCityId(String cityId) {
		putString("cityId", cityId);
	}

	/** Stored without 市. */
	public String getCityName() {
		return get("cityName", "北京");
	}

	public void setCityName(String cityName) {
		putString("cityName", cityName);
	}

	/** "lat,lng" of the chosen city. */
	public String getCityGps() {
		return get("cityGps", "39.904989,116.405285");
	}

	public boolean hasGps() {
		// The default is non-empty, so this is false only after an empty string has been stored
		// with setCityGps.
		return !TextUtils.isEmpty(getCityGps());
	}

	public void setCityGps(String cityGps) {
		putString("cityGps", cityGps);
	}

	/** AMap city code. */
	public String getCityCode() {
		return get("cityCode", "010");
	}

	public void setCityCode(String cityCode) {
		putString("cityCode", cityCode);
	}

	/**
	 * This class has no setter for cityConfirmed, autoLocate, range, bankId, bankFilter or
	 * openBankKey, so those getters return their defaults unless the file already holds the key.
	 */
	public boolean isCityConfirmed() {
		return prefs.getBoolean("cityConfirmed", false);
	}

	/** City name of the last location fix. */
	public String getCurrentCity() {
		return get("currentCity", "");
	}

	public void setCurrentCity(String city) {
		putString("currentCity", city);
	}

	/** "lat,lng" of the last location fix. */
	public String getLocation() {
		return get("location", "");
	}

	public void setLocation(String location) {
		putString("location", location);
	}

	public boolean isLocationAvailable() {
		// True once any non-empty location is stored. Its "lat,lng" form is not checked.
		return !TextUtils.isEmpty(getLocation());
	}

	public boolean isAutoLocate() {
		return prefs.getBoolean("autoLocate", false);
	}

	public boolean isNearbySearch() {
		return prefs.getBoolean("nearbySearch", false);
	}

	public void setNearbySearch(boolean nearby) {
		putBoolean("nearbySearch", nearby);
	}

	public String getRange() {
		return get("range", "");
	}

	/* ---------- banks ---------- */

	/** "#"-separated ids of the user's banks. */
	public String getBankIds() {
		return get("bankIds", "");
	}

	public void setBankIds(String bankIds) {
		putString("bankIds", bankIds);
	}

	/** "#"-separated ids of the banks of the cards in the card list, or as MyCreditActivity edits them. */
	public String getSavedBankIds() {
		return get("savedBankIds", "");
	}

	public void setSavedBankIds(String bankIds) {
		putString("savedBankIds", bankIds);
	}

	/** "#"-separated ids of the followed banks, the same value as getSavedBankIds. */
	public String getFocusBankIds() {
		return getSavedBankIds();
	}

	public String getBankId() {
		return get("bankId", "");
	}

	public boolean isBankFilterEnabled() {
		return prefs.getBoolean("bankFilter", false);
	}

	/** A bank simple name or "FOCUSBANK_KEY". */
	public String getOpenBankKey() {
		return get("openBankKey", "");
	}

	/* ---------- other settings ---------- */

	/** Entries each end with '|', the newest last. */
	public String getSearchHistory() {
		return get("searchHistory", "");
	}

	public void setSearchHistory(String history) {
		putString("searchHistory", history);
	}

	public void addSearchHistory(String keyword) {
		// Appends without removing duplicates or limiting length. For example, history "a|" plus
		// keyword "b" becomes "a|b|", and a keyword that contains '|' adds extra entries.
		setSearchHistory(getSearchHistory() + keyword + "|");
	}

	public int getBannerVersion() {
		// Returns 0 when no banner version has been stored.
		return prefs.getInt("bannerVersion", 0);
	}

	public void setBannerVersion(int version) {
		putInt("bannerVersion", version);
	}

	public int getLoadImgVersion() {
		return prefs.getInt("loadImgVersion", 0);
	}

	public void setLoadImgVersion(int version) {
		putInt("loadImgVersion", version);
	}

	public String getStartImagePath() {
		return get("startImagePath", "");
	}

	public void setStartImagePath(String path) {
		putString("startImagePath", path);
	}

	public void setSdDesc(String desc) {
		putString("sdDesc", desc);
	}

	public void setSdRate(String rate) {
		putString("sdRate", rate);
	}

	public void setGjjDesc(String desc) {
		putString("gjjDesc", desc);
	}

	public void setGjjRate(String rate) {
		putString("gjjRate", rate);
	}

	/** The loan rates BannerRequest saves, in percent a year; until then a plain base rate. */
	public String getSdDesc() {
		return get("sdDesc", "商贷基准利率");
	}

	public String getSdRate() {
		return get("sdRate", "4.90");
	}

	public String getGjjDesc() {
		return get("gjjDesc", "公积金基准利率");
	}

	public String getGjjRate() {
		return get("gjjRate", "3.25");
	}

	/** JSON {"code":1,"data":[...]}, the one shipped in assets/cityRate.json ("" when unreadable). */
	public String getCityRateJson() {
		try {
			// Read from the app's assets on each call, not from the preferences. A missing or
			// unreadable file gives "" instead of an exception.
			return CommonUtils.streamToString(context.getAssets().open("cityRate.json"));
		} catch (IOException e) {
			return "";
		}
	}

	public String getCustomRate() {
		return get("customRate", "");
	}

	/** 16 ':'-joined rates and bases, in the order WuXianToolActivity reads them. */
	public void setCustomRate(String rate) {
		putString("customRate", rate);
	}

	public String getSelectedCity() {
		return get("selectedCity", "北京");
	}

	public void setSelectedCity(String city) {
		putString("selectedCity", city);
	}

	public boolean isNetSwitchOn() {
		return prefs.getBoolean("netSwitch", false);
	}

	public void setNetSwitchOn(boolean on) {
		putBoolean("netSwitch", on);
	}

	public void setSaleFilter(String filter) {
		// This class writes saleFilter but has no getter for it.
		putString("saleFilter", filter);
	}

	/* ---------- server addresses ---------- */

	private String url(String path) {
		// A stored server_base overrides the resource default. The path is appended with no
		// separator, so the base must end with any slash the address needs. The base is read again
		// on each call, so a new server_base applies to the next address asked for.
		return get("server_base", context.getString(R.string.server_base)) + path;
	}

	/**
	 * Each getter from here on only appends its fixed path to url. Adding an address means adding
	 * one more line in the same form.
	 */
	public String getLoginRequestType() { return url("loginRequestType"); }
	public String getRegisterRequestType() { return url("registerRequestType"); }
	public String getServerUrl() { return url("server"); }
	public String getActionUrl() { return url("action"); }
	public String getAdUrl() { return url("ad"); }
	public String getAppVersionUrl() { return url("appVersion"); }
	public String getBannerUrl() { return url("banner"); }
	public String getCityAreaUrl() { return url("cityArea"); }
	public String getVoucherListUrl() { return url("voucherList"); }
	public String getApplyCardToken() { return url("applyCardToken"); }
	public String getApplyRecordUrl() { return url("applyRecord"); }
	public String getArticleActionUrl() { return url("articleAction"); }
	public String getArticleListUrl() { return url("articleList"); }
	public String getBankInfoUrl() { return url("bankInfo"); }
	public String getBankKey() { return url("bankKey"); }
	public String getBillDeleteUrl() { return url("billDelete"); }
	public String getBillToken() { return url("billToken"); }
	public String getCancelCollectUrl() { return url("cancelCollect"); }
	public String getCaptchaImageUrl() { return url("captchaImage"); }
	public String getCardDetailUrl() { return url("cardDetail"); }
	public String getCardListUrl() { return url("cardList"); }
	public String getChangeNicknameUrl() { return url("changeNickname"); }
	public String getChangePasswordUrl() { return url("changePassword"); }
	public String getCollectListUrl() { return url("collectList"); }
	public String getCollectUrl() { return url("collect"); }
	public String getDeleteCardUrl() { return url("deleteCard"); }
	public String getDeleteExpiredUrl() { return url("deleteExpired"); }
	public String getEbankImportUrl() { return url("ebankImport"); }
	public String getEmailImportUrl() { return url("emailImport"); }
	public String getFaqUrl() { return url("faq"); }
	public String getFileUploadUrl() { return url("fileUpload"); }
	public String getFontaDetailUrl() { return url("fontaDetail"); }
	public String getFontaFilterUrl() { return url("fontaFilter"); }
	public String getFontaListUrl() { return url("fontaList"); }
	public String getFontaUrl() { return url("fonta"); }
	public String getMainQuickUrl() { return url("mainQuick"); }
	public String getOpenCardFilterUrl() { return url("openCardFilter"); }
	public String getOpenCardListUrl() { return url("openCardList"); }
	public String getOpenCardUrl() { return url("openCard"); }
	public String getPoiSearchUrl() { return url("poiSearch"); }
	public String getProgressQueryUrl() { return url("progressQuery"); }
	public String getPointsUrl() { return url("points"); }
	public String getPushUrl() { return url("push"); }
	public String getQqAccountUrl() { return url("qqAccount"); }
	public String getQqServiceUrl() { return url("qqService"); }
	public String getSearchKeywordUrl() { return url("searchKeyword"); }
	public String getSendSmsCodeUrl() { return url("sendSmsCode"); }
	public String getShopListUrl() { return url("shopList"); }
	public String getSubmitImageCodeUrl() { return url("submitImageCode"); }
	public String getSubmitSmsCodeUrl() { return url("submitSmsCode"); }
	public String getSupportBankUrl() { return url("supportBank"); }
	public String getSupportBanksUrl() { return url("supportBanks"); }
	public String getSupermarketListUrl() { return url("supermarketList"); }
	public String getSupermarketPosterUrl() { return url("supermarketPoster"); }
	public String getTicket() { return url("ticket"); }
	public String getUserInfoUrl() { return url("userInfo"); }
	public String getShopDetailUrl() { return url("shopDetail"); }
	public String getStoreErrorReportUrl() { return url("storeErrorReport"); }
	public String getCouponListUrl() { return url("couponList"); }
	public String getMerchantListUrl() { return url("merchantList"); }
	public String getPoiListUrl() { return url("poiList"); }
	public String getPicUploadUrl() { return url("picUpload"); }
	public String getAuthQuestionUrl() { return url("authQuestion"); }
	public String getAuthAnswerUrl() { return url("authAnswer"); }
	public String getCreditStatusUrl() { return url("creditStatus"); }
	public String getCreditLoginUrl() { return url("creditLogin"); }
	public String getCreditReportUrl() { return url("creditReport"); }
}
