/*
 * Sends a status request with the given extra fields and maps the reply's code to a message
 * carrying desc. "1" sends MSG_PARSE_RESULT_SUCCESSFUL, "2" sends 1048582, and any other non-empty
 * code sends MSG_NET_CONN_FAIL.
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

public class StatusRequest extends BaseApiRequest{

	public StatusRequest(Context context, Handler handler, String url, HashMap<String, String> extra) {
		super(context, handler, url, extra);
	}

	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, desc);
		// A null or empty code sends nothing, so the handler gets no message for that reply.
		if(TextUtils.isEmpty(code)){
			return;
		}
		
		Message msg = Message.obtain();
		if("1".equals(code)){ //返回结果正确
			msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
		}else if("2".equals(code)){
			msg.what = 1048582;
		}else{ //失败
			msg.what = MSG_NET_CONN_FAIL;
		}
		msg.obj = desc;
		getHandler().sendMessage(msg);
	}
	
}
