/*
 * Binds an account by sending the base request and reading the XML reply itself. parseResponse
 * pulls events from the raw stream up to the first Resp element. On code "1" it saves the returned
 * access token and app id into AppConfig and sends what 1 with no object. A refused bind, a
 * transport failure or an HTTP error code each send what 1002 with a text for display.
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

public class AccountBindRequest extends BaseApiRequest {

	public AccountBindRequest(Context context, Handler handler, String url, HashMap<String, String> extra) {
		super(context, handler, url, extra);
	}

	@Override
	protected void onFailure(String exceptionName, Exception reason) {
		Message msg = getHandler().obtainMessage();
        msg.what = 1002;
        msg.obj = "请求异常";
        msg.sendToTarget();
	}
	
	@Override
	protected void onErrorCode(int code) {
		Message msg = getHandler().obtainMessage();
        msg.what = 1002;
        msg.obj = "请求失败";
        msg.sendToTarget();
	}

	@Override
	protected void parseResponse(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();  
        XmlPullParser parser = parserFactory.newPullParser();
		parser.setInput(is, "UTF-8");

        int eventType = parser.getEventType();
        String code = null;
        String desc = null;
        String tag = null;

        boolean finish = false;
        while (eventType != XmlPullParser.END_DOCUMENT && !finish) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if ("Resp".equals(tag)) {
                        code = parser.getAttributeValue(null, "code");
                        
                        // The token and app id are stored before what 1 is sent, so a handler that
                        // reads AppConfig on that message sees the new values.
                        if("1".equals(code)){
                        	String appId = parser.getAttributeValue(null, "appId");
                            String accessToken = parser.getAttributeValue(null, "accessToken");
                            AppConfig.getInstance(getContext()).setAccessTokenAndAppId(accessToken, appId);
                            getHandler().sendEmptyMessage(1);
                        }else{
                        	// desc is read only on this path and may be null when the reply omits
                        	// it.
                        	desc = parser.getAttributeValue(null, "desc");
                    		
                    		Message msg = getHandler().obtainMessage();
                            msg.what = 1002;
                            msg.obj = desc;
                            msg.sendToTarget();
                        }
                        
                        finish = true;
                    }
                    break;
                case XmlPullParser.END_TAG:
                case XmlPullParser.TEXT:
                default:
                        break;
            }//end switch
            // Skipping next() once finish is set leaves the rest of the stream unread.
            if (!finish) {
                eventType = parser.next();
            }
        }//end while
	}

}
