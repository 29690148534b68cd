/*
 * Sends a confirm request with the given extra fields and reports the reply. Code "1" sends what
 * 1048610, and any other code, including a missing one, sends 1048611; both messages carry desc.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfirmRequest extends BaseApiRequest{

	public ConfirmRequest(Context context, Handler handler, String url, HashMap<String, String> extra) {
		super(context, handler, url, extra);
	}

	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, desc);
		Message msg = getHandler().obtainMessage();
		if("1".equals(code)){
			msg.what = 1048610;
		}else{
			msg.what = 1048611;
		}
		msg.obj = desc;
		getHandler().sendMessage(msg);
	}
	
}
