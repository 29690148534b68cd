/*
 * Sends an ad query. createEntity adds the user id, the info text and a fixed type of "ad" to the
 * common request parameters and sends them as a UTF-8 form body, while the reply is left to the
 * base parseBody.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdRequest extends BaseApiRequest {
	
	private String userId;
	private String info;

	public AdRequest(Context context, Handler handler, String url, String userId, String info) {
		super(context, handler, url);
		this.userId = userId;
		this.info = info;
	}
	
	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		
		// The three fields are appended to the list from getRequestParams, so they follow the
		// common ones in the encoded body.
		ArrayList<NameValuePair> nameValuePairs = getRequestParams();
		nameValuePairs.add(new BasicNameValuePair("uid", userId));
		nameValuePairs.add(new BasicNameValuePair("info1", info));
		nameValuePairs.add(new BasicNameValuePair("type", "ad"));
		HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, desc);
	}

}
