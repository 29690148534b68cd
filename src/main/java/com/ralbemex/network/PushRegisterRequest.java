/*
 * Sends the default form parameters plus the push client id, the device type, and the city and
 * bank ids held in AppConfig. The reply body is read no further than the base class's Resp checks,
 * because parseBody only calls the empty base version.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;

import com.ralbemex.util.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PushRegisterRequest extends BaseApiRequest{
	private String leanCloudId;
	
	public PushRegisterRequest(Context con,Handler handler,String url, String leanCloudId){
		super(con, handler, url);
		this.leanCloudId = leanCloudId;
	}
	
	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		// The four values are appended to the shared default list itself, after appVersion, source
		// and the other defaults.
		ArrayList<NameValuePair> params = getRequestParams();
		params.add(new BasicNameValuePair("leanCloudId", leanCloudId));
		params.add(new BasicNameValuePair("deviceType", "android"));
		params.add(new BasicNameValuePair("cityId", AppConfig.getInstance(context).getCityId()));
		params.add(new BasicNameValuePair("bankId", AppConfig.getInstance(context).getBankId()));
		return new UrlEncodedFormEntity(params, HTTP.UTF_8);
	}
	
	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc) throws XmlPullParserException, IOException{
		super.parseBody(pullParser, code, desc);
	}
	
}
