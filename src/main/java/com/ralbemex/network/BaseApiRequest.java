/*
 * Base for the app's POST requests. The constructor builds a default form parameter list,
 * createEntity adds the non-empty extras, and parseResponse reads the XML reply. For a root Resp,
 * parseResponse checks the code through checkServerCode and posts rejected codes to the handler;
 * otherwise it hands the parser, still on that tag, to parseBody, which subclasses override. Any
 * other root goes straight to parseBody with null code and desc. Transport failures and HTTP error
 * codes are reported as MSG_NET_CONN_FAIL, session codes as AppConfig.NETWORK_SESSION_RENEW.
 */
package com.ralbemex.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaseApiRequest extends BaseHttpRequest{
	protected AppConfig config;
	private SharedPreferences userPrefs;
	/**
	 * Filled once per instance by initDefaultParams. getRequestParams returns this same list, so
	 * anything a subclass or createEntity adds stays in it.
	 */
	ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
	private HashMap<String, String> extraParams = new HashMap<String, String>();
	/**
	 * When false, createEntity starts from an empty list and sends only the extras.
	 */
	private boolean useDefaultParams = true;
	
	public BaseApiRequest(Context con, Handler handler, String url){
		super(con, handler, "POST", url);
		config = AppConfig.getInstance(con);
		userPrefs = con.getSharedPreferences("Userinfo", 0);
		initDefaultParams();
	}
	
	public BaseApiRequest(Context con, Handler handler, String url, HashMap<String, String> extraparams){
		this(con,handler,url);
		// The caller's map is copied, so later changes to it do not reach this request.
		this.extraParams.clear();
		this.extraParams.putAll(extraparams);
	}
	
	/*公共参数*/
	private void initDefaultParams(){
		String appversion = "";
		appversion = appversion + CommonUtils.getVersionName(getContext());
		String source = config.getSource();
		String accessToken = config.getAccessToken();
		String appId = config.getAppId();
		String uuid = UUID.randomUUID().toString();
		requestParams.add(new BasicNameValuePair("appVersion", appversion));
		requestParams.add(new BasicNameValuePair("source", source));
		// accessToken and appId are left out entirely when empty rather than sent blank.
		if(!TextUtils.isEmpty(accessToken))
			requestParams.add(new BasicNameValuePair("accessToken", accessToken));
		if(!TextUtils.isEmpty(appId))
			requestParams.add(new BasicNameValuePair("appId", appId));
		requestParams.add(new BasicNameValuePair("mtype", "1"));
		requestParams.add(new BasicNameValuePair("uuid", uuid));
	}
	
	public ArrayList getRequestParams() {
		return requestParams;
	}

	@Override
	protected void onFailure(String msg, Exception e ){
		if(isCanceled()) return;
		Message mess = Message.obtain();
		// Only a message equal to "ConnectTimeoutException" gets the timeout text. Any other
		// message, null included, is appended to the generic error text.
		if(!TextUtils.isEmpty(msg) && "ConnectTimeoutException".equals(msg)){
			mess.obj = getContext().getString(R.string.access_time_out);
		}else{
			mess.obj = getContext().getString(R.string.friendly_error_toast) + ",errMsg:" + msg;
		}
		mess.what = MSG_NET_CONN_FAIL;
		getHandler().sendMessage(mess);
	}
	
	@Override
	protected void onErrorCode(int code){
		if(isCanceled()) return;
		Message mess = Message.obtain();
		mess.what = MSG_NET_CONN_FAIL;
		mess.obj = getContext().getString(R.string.friendly_error_toast) + ",errorcode:" + code;
		getHandler().sendMessage(mess);
	}
	
	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		// With defaults on, the extras are appended to requestParams itself, not to a copy.
		List<NameValuePair> params = useDefaultParams?getRequestParams():new ArrayList<NameValuePair>();
		if(!extraParams.isEmpty()){
			Iterator iter = extraParams.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				String val = (String) entry.getValue();
				if(!TextUtils.isEmpty(val))
					params.add(new BasicNameValuePair(key, val));
			}
		}
		// The entity is null only when defaults are off and every extra value is empty, because
		// the defaults always include appVersion, source, mtype and uuid.
		return params.size() > 0 ? new UrlEncodedFormEntity(params, HTTP.UTF_8) : null; // 在请求体中添加参数
	}
	
	protected String getExtraParam(String key){
		return extraParams.get(key);
	}
	
	public void setUseDefaultParams(boolean useDefaultParams){
		this.useDefaultParams = useDefaultParams;
	}
	
	/**
	 * 响应为普通XML格式
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	@Override
	protected void parseResponse(InputStream resp) throws XmlPullParserException, IOException{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		
		XmlPullParser pullParser = factory.newPullParser();
		
		pullParser.setInput(resp, "UTF-8");
		int event = pullParser.getEventType();
		while(XmlPullParser.END_DOCUMENT != event){
			switch(event){
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tag = pullParser.getName();
				// Only the first start tag is examined. Every branch below ends in return, so the
				// rest of the document is left to parseBody.
				if(tag.equals("Resp")){
					String code = pullParser.getAttributeValue(null, "code");
					String desc = pullParser.getAttributeValue(null, "desc");
					// checkServerCode runs here only for a non-empty code other than "1". Example:
					// "9003" posts NETWORK_SESSION_RENEW inside checkServerCode and then
					// MSG_NET_CONN_FAIL here. "0" returns 0 and falls through to parseBody. "E1"
					// returns -1 and posts MSG_NET_CONN_FAIL with arg1 left at 0.
					if(!TextUtils.isEmpty(code) && !"1".equals(code) && -1 == checkServerCode(code, desc)){
						Message mess = Message.obtain();
						mess.what = MSG_NET_CONN_FAIL;
						mess.obj = desc;
						// A code such as "-12" puts -12 into arg1, so the handler can tell codes
						// apart.
						boolean isNum = Pattern.matches("[-][0-9]*",code) || Pattern.matches("[0-9]*",code);
						if(isNum){
							mess.arg1 = Integer.parseInt(code);
						}
						getHandler().sendMessage(mess);
						return;
					}else{
						// 保存响应中返回的accessToken和appId
						if(!TextUtils.isEmpty(getUrl()) && getUrl().equals(config.getLoginRequestType()) || getUrl().equals(config.getRegisterRequestType())){
							String accessToken = pullParser.getAttributeValue(null, "accessToken");
							String appId  = pullParser.getAttributeValue(null, "appId");
							config.setAccessTokenAndAppId(accessToken, appId);
						}
						// A non-empty code other than "1" has been checked above already.
						if(!TextUtils.isEmpty(code) && !"1".equals(code) || checkServerCode(code, desc) == 0){
							parseBody(pullParser, code, desc);
						}else{
							parseBody(pullParser, code, desc);
						}
					}
				}else if("xml".equals(tag)){
					parseBody(pullParser, null, null);
				}else{
					parseBody(pullParser, null, null);
				}
				return;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullParser.next();
		}
	}

	// 由子类解析响应内容
	protected void parseBody(XmlPullParser pullParser, String code, String desc) throws XmlPullParserException, IOException {
		
	}
	/**
	 * 验证服务器Resp响应的编号和描述情况
	 * @param code resp响应的code值
	 * @param desc resp响应的desc值
	 * @return  -1：异常情况，或者需要结束请求，在此进行处理。
	 * 0：正常结果。
	 */
	private int checkServerCode(String code, String desc){
		boolean isnum = !TextUtils.isEmpty(code) && (Pattern.matches("[-][0-9]*",code) || Pattern.matches("[0-9]*",code));
		// 未登录
		if(!TextUtils.isEmpty(desc) && desc.equals("用户未登录")){
			Message mess = Message.obtain();
			mess.what = AppConfig.NETWORK_SESSION_RENEW;
			mess.obj = getContext().getString(R.string.login_again);
			getHandler().sendMessage(mess);
		}
		if(isnum){
			// A digit string beyond int range makes valueOf throw NumberFormatException, which
			// propagates out of parseResponse.
			int intType = Integer.valueOf(code);
			// These codes (9008 is not among them) post desc under NETWORK_SESSION_RENEW and return
			// -1. Any other number returns 0.
			switch(intType){
			case 9001:
			case 9002:
			case 9003:
			case 9004:
			case 9005:
			case 9006:
			case 9007:
			case 9009:
				Message mess = Message.obtain();
				mess.what = AppConfig.NETWORK_SESSION_RENEW;
				if(!TextUtils.isEmpty(desc)){
					mess.obj = desc;
				}else{
					mess.obj = getContext().getString(R.string.friendly_error_toast);
				}
				getHandler().sendMessage(mess);
				return -1;
			default:
				return 0;
			}
		}
		// Non-numeric and missing codes end up here.
		return -1;
	}

	@Override
	protected String getUrl() {
		return url;
	}
}
