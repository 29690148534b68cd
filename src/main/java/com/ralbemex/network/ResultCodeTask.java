/*
 * Turns a reply's Resp code and desc into a small result map and sends it to the Handler. The
 * message code is successWhat or failWhat, and both default to the same value, so callers that
 * never use the setters must read resultCode to tell the outcomes apart.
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

/**
 * Sends AppConfig.NETWORK_BACK with a map: "resultCode" "0" on success (code 1), "1" otherwise, and
 * "resultTip" desc. Setters must be called before the response is parsed, since that is when they
 * are read.
 */
public class ResultCodeTask extends BaseApiRequest {

	/**
	 * Message code for a reply whose code is "1"; it changes only through setSuccessWhat.
	 */
	private int successWhat = AppConfig.NETWORK_BACK;
	/**
	 * Message code for any other code, including a missing one.
	 */
	private int failWhat = AppConfig.NETWORK_BACK;

	public ResultCodeTask(Context ctx, Handler handler, String url, HashMap<String,String> params){
		super(ctx, handler, url, params);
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
					HashMap<String, String> result = result(code, desc);
					// Both branches break out of the while loop, so only the first Resp element is
					// reported.
					if ("1".equals(code)) {
						Message msg = getHandler().obtainMessage();
						msg.what = successWhat;
						msg.obj = result;
						msg.sendToTarget();
						break;
					}else{
						Message msg = getHandler().obtainMessage();
						msg.what = failWhat;
						msg.obj = result;
						msg.sendToTarget();
						break;
					}
				}
			}
			type = parser.next();
		}
	}

	/** The reply as the screens read it; BillPayRequest sends it too. */
	static HashMap<String, String> result(String code, String desc) {
		HashMap<String, String> result = new HashMap<String, String>();
		// The code is inverted for the screens: "1" becomes "0", and anything else, null included,
		// becomes "1".
		result.put("resultCode", "1".equals(code) ? "0" : "1");
		// A null desc becomes "", so readers never get null for resultTip.
		result.put("resultTip", desc == null ? "" : desc);
		return result;
	}

	public void setSuccessWhat(int successWhat) {
		this.successWhat = successWhat;
	}

	public void setFailWhat(int failWhat) {
		this.failWhat = failWhat;
	}
	
}
