/*
 * Handles the auth reply. On code "1" it stores the returned accessToken and appId in AppConfig
 * and sends message 100; any other code sends desc under 101. Transport failures and error codes
 * also send 101 with a fixed text, so a caller only needs to handle these two message codes.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbemex.util.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AuthTask extends BaseApiRequest {

	public AuthTask(Context context,Handler handler, String url,HashMap<String,String> params) {
		super(context, handler, url, params);
	}

	@Override
	protected void onFailure(String content, Exception e) {
		Message msg = getHandler().obtainMessage();
		msg.what = 101;
		msg.obj = "请求异常，请重试";
		msg.sendToTarget();
	}

	@Override
	protected void onErrorCode(int errorcode) {
		Message msg = getHandler().obtainMessage();
		msg.what = 101;
		msg.obj = "请求失败，请重试";
		msg.sendToTarget();
	}

	@Override
	protected void parseResponse(InputStream inputStream) throws XmlPullParserException, IOException {
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = pullParserFactory.newPullParser();
		parser.setInput(inputStream, "UTF-8");

		int type = parser.getEventType();
		Message msg = null;
		// There is no break after a Resp element, so each Resp in the reply is handled and can
		// send its own message.
		while (type != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			if (type == XmlPullParser.START_TAG) {
				if ("Resp".equals(tag)) {
					String code = parser.getAttributeValue(null,"code");
					String desc = parser.getAttributeValue(null,"desc");
					if ("1".equals(code)) {
						String appId = parser.getAttributeValue(null, "appId");
						String accessToken = parser.getAttributeValue(null,"accessToken");
						// The token is stored before message 100 goes out, so the handler can read
						// it from AppConfig as soon as it gets the message.
						AppConfig.getInstance(getContext()).setAccessTokenAndAppId(accessToken, appId);

						msg = getHandler().obtainMessage();
						msg.what = 100;
						// Success sends no obj; only the failure branch attaches desc.
						msg.sendToTarget();
					}else {
						msg = getHandler().obtainMessage();
						msg.what = 101;
						msg.obj = desc;
						msg.sendToTarget();
					}
				}
			}
			type = parser.next();
		}
	}
}
