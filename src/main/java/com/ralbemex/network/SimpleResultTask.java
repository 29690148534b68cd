/*
 * Reports a reply's outcome to the Handler with two message codes. It sends empty message 0 when a
 * Resp code is "1". It sends 1 with desc, or with a fixed text, for a failing code, a transport
 * failure or an error code.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SimpleResultTask extends BaseApiRequest{

	public SimpleResultTask(Context ctx, Handler handler, String url, HashMap<String,String> params){
		super(ctx, handler, url, params);
	}
	
	@Override
	protected void onFailure(String content, Exception e) {
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = "请求异常,请重试";
		getHandler().sendMessage(msg);
	}

	@Override
	protected void onErrorCode(int errorcode) {
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = "请求异常，请重试";
		getHandler().sendMessage(msg);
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
					String desc = parser.getAttributeValue(null,"desc");
					if ("1".equals(code)) {
						// Success stops the loop at once, so a later Resp is never read.
						getHandler().sendEmptyMessage(0);
						break;
					}else{
						// a failed response does not stop the parsing
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = desc;
						getHandler().sendMessage(msg);
					}
				}
			}
			type = parser.next();
		}
	}
	
}
