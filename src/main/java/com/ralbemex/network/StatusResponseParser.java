/*
 * Translates the response result into one of three numeric what codes and sends it to the handler
 * with the server message as obj. No XML is read here beyond super.parseBody.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StatusResponseParser extends BaseApiRequest {

	public StatusResponseParser(Context context, Handler handler, String url,
			HashMap<String, String> mRequestParams) {
		super(context, handler, url, mRequestParams);
	}

	@Override
	protected void parseBody(XmlPullParser xmlPullParser, String result,
			String message) throws XmlPullParserException, IOException {
		super.parseBody(xmlPullParser, result, message);
		Message msg = getHandler().obtainMessage();
		if("1".equals(result)){
			msg.what = 1048599;
		}else if("2".equals(result)){
			msg.what = 1048598;
		}else{
			// Empty, null and unknown results all land here.
			msg.what = 1048600;
		
		}
		msg.obj = message;
		getHandler().sendMessage(msg);
	}

}
