/*
 * Sends a request with the given extra fields and maps the reply's code to a handler message.
 * Every message carries desc, so the handler can tell a normal result apart from the special codes
 * "2" and "405".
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

public class ErrorCodeRequest extends BaseApiRequest{

	public ErrorCodeRequest(Context context, Handler handler, String url, HashMap<String, String> extra) {
		super(context, handler, url, extra);
	}

	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, desc);
		// Empty, "1", "2" and "405" form one group: "405" sends 405, "2" sends 1048598, and empty
		// or "1" sends 400. Every other code sends MSG_NET_CONN_FAIL.
		if(TextUtils.isEmpty(code) || "1".equals(code) || "2".equals(code) || "405".equals(code)){
			Message msg = getHandler().obtainMessage();
			if("405".equals(code)){
				msg.what = 405;
			}else if("2".equals(code)){
				msg.what = 1048598;
			}else{
				msg.what = 400;
			}
			msg.obj = desc;
			getHandler().sendMessage(msg);
		}else{
			// Any code outside the group, for example "3" or "500", ends up here.
			Message msg = getHandler().obtainMessage();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		}
	}
	
}
