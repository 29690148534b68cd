package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResponseCodeParser extends BaseApiRequest {		
	
	public ResponseCodeParser(Context context, Handler handler, String url,
			HashMap<String, String> mRequestParams) {
		super(context, handler, url, mRequestParams);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String result, String message)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, result, message);
		Message sendMessage = getHandler().obtainMessage();
		// "1" maps to MSG_PARSE_RESULT_SUCCESSFUL, "2" to 1048605 and "405" to 405. Everything
		// else, an empty result included, maps to MSG_NET_CONN_FAIL, so empty is not treated as
		// success here.
		if("1".equals(result)){
			sendMessage.what = MSG_PARSE_RESULT_SUCCESSFUL;
		}else if("2".equals(result)){
			sendMessage.what = 1048605;
		}else if("405".equals(result)){
			sendMessage.what = 405;
		}else{
			sendMessage.what = MSG_NET_CONN_FAIL;
		}
		sendMessage.obj = message;
		getHandler().sendMessage(sendMessage);
	}

}
