/*
 * Requests one page of stores for a city and business, then parses the XML reply into ShopInfoData
 * entries for the caller's Handler. createEntity appends icityid, ibusinessid, pn and ps to the
 * base request parameters and form-encodes them. parseBody posts the page counters under what code
 * 1048577 as soon as the count tag is read. It posts the full store list under 1048585 once the
 * document ends, so when a count tag exists, its message arrives first.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.RecordCount;
import com.ralbemex.data.ShopInfoData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShopListParser extends BaseApiRequest {

    /**
     * Kept as strings and sent as form fields exactly as given; nothing here checks their values.
     */
    private String cityId;
    private String businessId;
    private String pageNo;
    private String pageSize;

    public ShopListParser(Context context,Handler handler,String url,String cityId,String businessId,String pageNo,String pageSize){
        // Uses the three-argument base constructor, so these values are not handed to the base
        // class and reach the request through createEntity.
        super(context,handler,url);
        this.cityId = cityId;
        this.businessId = businessId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    protected HttpEntity createEntity() throws UnsupportedEncodingException {
        // Appends to the list that getRequestParams returns, so the base parameters come first,
        // followed by the four fields in this order.
        ArrayList<NameValuePair> reqParams = getRequestParams();
        NameValuePair icityid = new BasicNameValuePair("icityid", cityId);
        reqParams.add(icityid);

        NameValuePair ibusinessid = new BasicNameValuePair("ibusinessid", businessId);
        reqParams.add(ibusinessid);

        NameValuePair pn = new BasicNameValuePair("pn", pageNo);
        reqParams.add(pn);

        NameValuePair ps = new BasicNameValuePair("ps", pageSize);
        reqParams.add(ps);
        // Names and values are percent-encoded as UTF-8 form data.
        return new UrlEncodedFormEntity(reqParams, "UTF-8");
    }

    @Override
    protected void parseBody(XmlPullParser xpp, String status,String desc)
            throws XmlPullParserException, IOException {
        super.parseBody(xpp, status, desc);
        if (TextUtils.isEmpty(status) || "1".equals(status)) {
            int eventType = xpp.getEventType();
            List<ShopInfoData> shopList = new ArrayList<ShopInfoData>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagname = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                            if("count".equals(tagname)) {
                                    int tp = 0;
                                    int pn = 0;

                                    // Any failure leaves both counters at 0. With tp="5" and
                                    // pn="x", tp is first set to 5 and then reset by the catch,
                                    // while pn is never assigned.
                                    try {
                                    tp = Integer.valueOf(xpp.getAttributeValue(null, "tp"));
                                    pn = Integer.valueOf(xpp.getAttributeValue(null, "pn"));
                                    }catch(Exception e){
                                    tp = 0;
                                    }

                                    RecordCount recordCount = new RecordCount();
                                    recordCount.setTp(tp);
                                    recordCount.setPn(pn);

                                    Message rcMsg = getHandler().obtainMessage();
                                    rcMsg.what = 1048577;
                                    rcMsg.obj = recordCount;
                                    getHandler().sendMessage(rcMsg);
                            } else if ("row".equals(tagname)) {
                            ShopInfoData shopInfoData = new ShopInfoData();
                            shopInfoData.setName(xpp.getAttributeValue(null,"cstorename"));
                            shopInfoData.setAddress(xpp.getAttributeValue(null,"caddress"));
                                // Phone and coordinates are stored as text without parsing, so an
                                // odd value does not stop the list from being built.
                                shopInfoData.setPhoneNum(xpp.getAttributeValue(null,"ctel"));
                                shopInfoData.setLat(xpp.getAttributeValue(null,"clat"));
                                shopInfoData.setLng(xpp.getAttributeValue(null,"clng"));
                            shopList.add(shopInfoData);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
            Message msg = Message.obtain();
            msg.obj = shopList;
            // Uses its own what code instead of MSG_PARSE_RESULT_SUCCESSFUL; an empty list is
            // still sent when no row tags are present.
            msg.what = 1048585;
            getHandler().sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_NET_CONN_FAIL;
            msg.obj = desc;
            getHandler().sendMessage(msg);
        }
    }
}
