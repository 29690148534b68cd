/*
 * Looks up a phone number. After the base parsing, a non-empty code other than "1" sends
 * MSG_NET_CONN_FAIL with desc; otherwise the text of the phone element is sent as
 * MSG_PARSE_RESULT_SUCCESSFUL.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PhoneRequest extends BaseApiRequest {

	public PhoneRequest(Context context, Handler handler, String url, HashMap<String, String> extra) {
		super(context, handler, url, extra);
	}

	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String desc) throws XmlPullParserException, IOException {

		super.parseBody(xmlParser, code, desc);
		if(!TextUtils.isEmpty(code) && !"1".equals(code)){
			Message msg = Message.obtain();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = desc;
			getHandler().sendMessage(msg);
			return;
		}
		
		int eventType = xmlParser.getEventType();
		String name;
		// Stays empty when no phone element follows; if there are several, the last one's text
		// wins.
		String phone = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			name = xmlParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if("phone".equals(name)){
					// nextText leaves the parser on the element's end tag, and the next() below
					// moves past it.
					phone = xmlParser.nextText();
				}
				break;
			case XmlPullParser.TEXT:
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}

			eventType = xmlParser.next();
		}
		
		Message msg = Message.obtain();
		msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
		msg.obj = phone;
		getHandler().sendMessage(msg);
	}


}
