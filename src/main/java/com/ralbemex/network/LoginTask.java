/*
 * Handles the login reply the same way as the auth reply. On code "1" it stores accessToken and
 * appId in AppConfig and sends empty message 100; any other code sends desc under 101. Failures
 * and error codes send 101 with fixed texts that differ from AuthTask's.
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

public class LoginTask extends BaseApiRequest {

	public LoginTask(Context context,Handler handler, String url,HashMap<String,String> params) {
		super(context, handler, url, params);
	}
	

	@Override
	protected void onFailure(String content, Exception e) {
		Message msg = getHandler().obtainMessage();
		msg.what = 101;
		msg.obj = "请求异常";
		msg.sendToTarget();
	}

	@Override
	protected void onErrorCode(int errorcode) {
		Message msg = getHandler().obtainMessage();
		msg.what = 101;
		msg.obj = "请求失败";
		msg.sendToTarget();
	}

	@Override
	protected void parseResponse(InputStream inputStream) throws XmlPullParserException, IOException {
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = pullParserFactory.newPullParser();
		parser.setInput(inputStream, "UTF-8");

		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			if (type == XmlPullParser.START_TAG) {
				if ("Resp".equals(tag)) {
					String code = parser.getAttributeValue(null,"code");
					if ("1".equals(code)) {
						String appId = parser.getAttributeValue(null, "appId");
						String accessToken = parser.getAttributeValue(null,"accessToken");
						AppConfig.getInstance(getContext()).setAccessTokenAndAppId(accessToken, appId);
						// sendEmptyMessage leaves obj null, so a handler should check only what.
						getHandler().sendEmptyMessage(100);
					}else {
						// desc is read only on failure; if the attribute is missing, obj is null.
						String desc = parser.getAttributeValue(null,"desc");
						Message msg = getHandler().obtainMessage();
						msg.what = 101;
						msg.obj = desc;
						msg.sendToTarget();
					}
					// This break leaves the while loop, so only the first Resp element is acted on
					// and the rest of the document is not read.
					break;
				}
			}
			type = parser.next();
		}
	}
}
