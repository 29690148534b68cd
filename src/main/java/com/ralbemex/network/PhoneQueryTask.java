/*
 * Reads a phone number from the reply and sends it to the Handler under 1048601, or sends desc
 * under 1048602 when the code is not "1".
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PhoneQueryTask extends BaseApiRequest {
	
	public PhoneQueryTask(Context context,Handler handler, String url,HashMap<String,String> params) {
		super(context, handler, url, params);
	}


	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		// Unlike the list tasks, an empty code counts as failure here.
		if("1".equals(code)){
			int type = parser.getEventType();
			String phone = "";
			while (type != XmlPullParser.END_DOCUMENT){
				String tag = parser.getName();
				switch (type){
					case XmlPullParser.START_TAG:
						if("phone".equals(tag)){
							// nextText moves the parser to the phone end tag. If several phone
							// elements appear, the last one wins, and "" is sent when none
							// appears.
							phone = parser.nextText();
						}
						break;
				}
				type = parser.next();
			}
			Message msg = Message.obtain();
			msg.what = 1048601;
			msg.obj = phone;
			getHandler().sendMessage(msg);
		}else{
			Message msg = Message.obtain();
			msg.what = 1048602;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		}
	}
}
