/*
 * Passes the reply's error code straight to the Handler as the message what, with the server
 * message as obj, and reads no body.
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

public class SimpleMessageParser extends BaseApiRequest {

    public SimpleMessageParser(Context context, Handler handler, String url,
            HashMap<String, String> params) {
        super(context, handler, url, params);
    }

    @Override
    protected void parseBody(XmlPullParser parser, String errorCode, String errorMsg)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, errorCode, errorMsg);
        Message msg =getHandler().obtainMessage();
        // An empty or missing code sends nothing at all. A non-numeric code makes Integer.parseInt
        // throw NumberFormatException out of parseBody.
        if (!TextUtils.isEmpty(errorCode)) {
            msg.what = Integer.parseInt(errorCode);
            msg.obj = errorMsg;
            getHandler().sendMessage(msg);
        }
    }

}
