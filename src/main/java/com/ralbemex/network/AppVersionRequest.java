/*
 * Fetches app version information and turns each app element of the XML reply into an AppVersion,
 * sent to the handler as what 1048592. parseResponse reads the whole stream, so several app
 * elements send several messages. A Resp element whose code is not "1" stops parsing with no
 * message. onFailure and onErrorCode are empty, so transport failures and HTTP error codes reach
 * the handler as no message at all.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbemex.data.AppVersion;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppVersionRequest extends BaseApiRequest {
	
	public AppVersionRequest(Context context, Handler handler, String url, HashMap<String, String> extra) {
		super(context, handler, url, extra);
	}

	@Override
	protected void onFailure(String exceptionName, Exception reason) {
	}
	
	@Override
	protected void onErrorCode(int code) {
	}

	@Override
	protected void parseResponse(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();  
        XmlPullParser xmlParser = parserFactory.newPullParser();
		xmlParser.setInput(is, "UTF-8");
		int eventType = xmlParser.getEventType();
		AppVersion appVersion;
		String name;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				name = xmlParser.getName();
				if("Resp".equals(name)){
					String code = xmlParser.getAttributeValue(null, "code");
					// Any app element after a refused Resp is never read.
					if(!"1".equals(code)){
						return;
					}
				}else if("app".equals(name)){
					String type = xmlParser.getAttributeValue(null, "type");
					String content = xmlParser.getAttributeValue(null, "content");
					String url = xmlParser.getAttributeValue(null, "url");
					String avTemp = xmlParser.getAttributeValue(null, "appversion");
					// av stays -1 when appversion is missing or not an integer, because
					// Integer.valueOf throws NumberFormatException in both cases; for example "12"
					// gives 12 and "1.2" gives -1.
					int av = -1;
					try {
						av = Integer.valueOf(avTemp);
					} catch (NumberFormatException e) {
					}
					appVersion = new AppVersion();
					appVersion.setType(type);
					appVersion.setContent(content);
					appVersion.setUrl(url);
					appVersion.setAversion(av);
					Message msg = getHandler().obtainMessage();
					msg.what = 1048592;
					msg.obj = appVersion;
					msg.sendToTarget();
					break;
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
		
	}
}
