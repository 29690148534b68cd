/*
 * Fetches the merchant list using only the shared request parameters and maps each row element of
 * the XML reply to a MainQuickData. The list is posted under MSG_PARSE_RESULT_SUCCESSFUL. A
 * failing result code posts the reply's desc under MSG_NET_CONN_FAIL instead.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.MainQuickData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MerchantListRequest extends BaseApiRequest {

    public MerchantListRequest(Context context, Handler handler, String requestUrl) {
        super(context, handler, requestUrl);
    }

    @Override
    protected HttpEntity createEntity() throws UnsupportedEncodingException {
        // No request-specific fields are added, so the form is exactly what getRequestParams
        // returns.
        ArrayList<NameValuePair> params = getRequestParams();
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // An empty code counts as success, just like "1". Any other code posts only desc under
        // MSG_NET_CONN_FAIL.
        if (TextUtils.isEmpty(code) || "1".equals(code)) {
            int eventType = parser.getEventType();
            ArrayList<MainQuickData> merchantList = new ArrayList<MainQuickData>();
            // The scan runs from the parser's current event to END_DOCUMENT. Rows before that
            // point are skipped, and a reply without rows yields an empty list that is still
            // posted.
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String nodeTag = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("row".equals(nodeTag)) {
                            MainQuickData data = new MainQuickData();
                            data.setTitle(parser.getAttributeValue(null, "cname"));
                            // The num attribute is kept as subtitle text, not parsed, so a
                            // non-numeric value passes through unchanged.
                            data.setSubTitle(parser.getAttributeValue(null, "num"));
                            data.setPicUrl(parser.getAttributeValue(null, "clogolist"));
                            // The target holds the row's imarketid, the same field name
                            // CouponListRequest sends to ask for a market's coupons.
                            data.setTarget(parser.getAttributeValue(null, "imarketid"));
                            merchantList.add(data);
                        }
                        break;
                }
                eventType = parser.next();
            }
            Message message = Message.obtain();
            message.obj = merchantList;
            message.what = MSG_PARSE_RESULT_SUCCESSFUL;
            getHandler().sendMessage(message);
        } else {
            Message message = Message.obtain();
            message.what = MSG_NET_CONN_FAIL;
            message.obj = desc;
            getHandler().sendMessage(message);
        }
    }


}
