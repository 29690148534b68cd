/*
 * Reports a response's result code to the handler without reading any XML of its own beyond what
 * super.parseBody does. Each call sends exactly one message whose what is picked from the result
 * string and whose obj is the server message, so a receiver can tell the cases apart only by what.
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

public class ErrorCodeParser extends BaseApiRequest {

	public ErrorCodeParser(Context context, Handler handler, String url,
			HashMap<String, String> mRequestParams) {
		super(context, handler, url, mRequestParams);
	}

	@Override
	protected void parseBody(XmlPullParser xmlPullParser, String result,
			String message) throws XmlPullParserException, IOException {
		super.parseBody(xmlPullParser, result, message);
		// An empty result and "1" both map to 400. "2" maps to 1048605 and "405" to 405. Any other
		// result maps to MSG_NET_CONN_FAIL. The server message is always the obj.
		if (TextUtils.isEmpty(result) || "1".equals(result)
				|| "2".equals(result) || "405".equals(result)) {
			// obtainMessage on the same handler presets the message's target, so sendMessage
			// delivers it back to that handler.
			Message msg = getHandler().obtainMessage();
			if ("405".equals(result)) {
				msg.what = 405;
			} else if ("2".equals(result)) {
				msg.what = 1048605;
			} else {
				msg.what = 400;
			}
			msg.obj = message;
			getHandler().sendMessage(msg);
		} else {
			Message msg = getHandler().obtainMessage();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = message;
			getHandler().sendMessage(msg);
		}

	}

}
