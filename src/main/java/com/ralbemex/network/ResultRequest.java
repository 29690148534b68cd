/*
 * Sends a caller-supplied parameter map and reports only the reply's result code. It posts one
 * message with what 9001 or 9002, arg1 set by the caller and desc as obj. An empty or missing code
 * sends nothing.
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

public class ResultRequest extends BaseApiRequest {
    /**
     * Copied into the posted message's arg1. It is 0 unless setArg1 is called before the reply is
     * parsed.
     */
    private int arg1;

    public ResultRequest(Context context, Handler handler, String requestUrl, HashMap<String, String> params) {
        super(context, handler, requestUrl, params);
        arg1 = 0;
    }


    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        if (!TextUtils.isEmpty(code)) {
            Message message = Message.obtain();
            // 9001 on success, 9002 on any other result code
            if ("1".equals(code)) {
                message.what = 9001;
            } else {
                message.what = 9002;
            }
            message.arg1 = arg1;
            message.obj = desc;
            getHandler().sendMessage(message);
        }
    }

}
