/*
 * Requests the coupons of one market. createEntity adds imarketid to the shared request
 * parameters. parseBody turns each row element of the reply into a CouponData and posts the list
 * under MSG_PARSE_RESULT_SUCCESSFUL. A failing result code instead posts the reply's desc under
 * MSG_NET_CONN_FAIL.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.CouponData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CouponListRequest extends BaseApiRequest {
    private String marketId;

    public CouponListRequest(Context context, Handler handler, String requestUrl, String marketId) {
        super(context, handler, requestUrl);
        this.marketId = marketId;
    }

    @Override
    protected HttpEntity createEntity() throws UnsupportedEncodingException {
        ArrayList<NameValuePair> params = getRequestParams();
        // The pair is appended after whatever getRequestParams returned, so the form carries those
        // common fields plus imarketid.
        params.add(new BasicNameValuePair("imarketid", marketId));
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // An empty code counts as success, just like "1". Any other code posts only desc under
        // MSG_NET_CONN_FAIL and no list.
        if (TextUtils.isEmpty(code) || "1".equals(code)) {
            // Scanning starts from wherever the parser currently stands and runs to END_DOCUMENT,
            // so only row elements after that point are read. A reply with no rows still posts an
            // empty list.
            int eventType = parser.getEventType();
            ArrayList<CouponData> couponList = new ArrayList<CouponData>();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String nodeTag = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("row".equals(nodeTag)) {
                            CouponData couponData = new CouponData();
                            couponData.setTitle(parser.getAttributeValue(null, "ctitle"));
                            couponData.setPicUrl(parser.getAttributeValue(null, "cimgurl"));
                            couponData.setDate(parser.getAttributeValue(null, "cenddate"));
                            couponData.setPrice(parser.getAttributeValue(null, "cdiscount"));
                            // collectflag is stored as its raw string with no conversion to a
                            // boolean. Any missing attribute becomes a null field.
                            couponData.setCollected(parser.getAttributeValue(null, "collectflag"));
                            couponData.setCouponId(parser.getAttributeValue(null, "icheapid"));
                            couponList.add(couponData);
                        }
                        break;
                }
                eventType = parser.next();
            }
            Message message = Message.obtain();
            message.obj = couponList;
            message.what = MSG_PARSE_RESULT_SUCCESSFUL;
            // The list is posted once, only after the whole document has been read.
            getHandler().sendMessage(message);
        } else {
            Message message = Message.obtain();
            message.what = MSG_NET_CONN_FAIL;
            message.obj = desc;
            getHandler().sendMessage(message);
        }
    }


}
