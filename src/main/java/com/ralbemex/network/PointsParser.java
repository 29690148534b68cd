/*
 * Parses a points response into one PointsData that holds a total, per-bank balances and a list of
 * redeemable items with their exchange types, then posts it to the caller's Handler. Tags are
 * handled in document order: myaccount sets the total, bankitem adds a balance, and fontaitem
 * starts a new item. Each following exchangetypeitem goes into the list of the most recently read
 * item. That list is state shared across loop passes, so an item's exchange types must come after
 * it and before the next fontaitem.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.ExchangeTypeData;
import com.ralbemex.data.FontaData;
import com.ralbemex.data.PointsAccountData;
import com.ralbemex.data.PointsData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PointsParser extends BaseApiRequest{

    public PointsParser(Context context, Handler handler, String url, HashMap<String, String> params) {
        super(context, handler, url,params);
    }

    /** One fontaitem's attributes; its exchangetypeitem tags follow it. */
    static FontaData parseFontaItem(XmlPullParser xpp) {
        // Reads only the current tag's attributes and never advances the parser, so the caller's
        // loop stays in step.
        FontaData fontaData = new FontaData();
        fontaData.setFontaId(xpp.getAttributeValue(null, "icommid"));
        fontaData.setPicUrl(xpp.getAttributeValue(null, "clistimg"));
        fontaData.setExchangeUrl(xpp.getAttributeValue(null, "cfetchurl"));
        fontaData.setTitle(xpp.getAttributeValue(null, "cname"));
        fontaData.setContent(xpp.getAttributeValue(null, "ctitle"));
        fontaData.setBankId(xpp.getAttributeValue(null, "ibankid"));
        fontaData.setBankName(xpp.getAttributeValue(null, "cbankname"));
        fontaData.setOriginalPrice(xpp.getAttributeValue(null,"coriginprice"));
        // Unlike a bankitem's points, a bad required value is ignored and the field keeps
        // its default.
        try {
            fontaData.setRequired(Float.parseFloat(xpp.getAttributeValue(null, "required")));
        } catch (Exception e) {
        }
        return fontaData;
    }

    @Override
    protected void parseBody(XmlPullParser xpp, String status, String desc) throws XmlPullParserException, IOException {
        super.parseBody(xpp, status, desc);
        if (TextUtils.isEmpty(status)||"1".equals(status)) {
            int eventType = xpp.getEventType();
            PointsData pointsData = new PointsData();
            List<PointsAccountData> baPointsList = new ArrayList<PointsAccountData>();
            List<FontaData> fontaList = new ArrayList<FontaData>();
            // Null until the first fontaitem, then replaced by a fresh empty list at each
            // fontaitem.
            List<ExchangeTypeData> exList = null;
            while (XmlPullParser.END_DOCUMENT!=eventType) {
                String tagName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("myaccount".equals(tagName)) {
                            //总积分数
                            float totalPoints = Float.parseFloat(xpp.getAttributeValue(null, "totalpoints"));
                            pointsData.setTotalPoints(totalPoints);
                        } else if ("bankitem".equals(tagName)) {
                            //不同银行账户的积分数
                            PointsAccountData pad = new PointsAccountData();
                            float points = Float.parseFloat(xpp.getAttributeValue(null,"points"));
                            pad.setPoints(points);
                            pad.setBankId(xpp.getAttributeValue(null, "bankid"));
                            pad.setBankName(xpp.getAttributeValue(null,"bankname"));
                            pad.setCardNum(xpp.getAttributeValue(null,"cardnum"));
                            baPointsList.add(pad);
                        } else if ("fontaitem".equals(tagName)) {
                            //汇商花列表
                            FontaData fontaData = parseFontaItem(xpp);

                            // The new list is attached before any of its exchange types are read,
                            // and later exchangetypeitem tags add to it by reference, so no
                            // linking step is needed after the loop.
                            exList = new ArrayList<ExchangeTypeData>();
                            fontaData.setExchangeTypeList(exList);
                            fontaList.add(fontaData);
                        } else if ("exchangetypeitem".equals(tagName)) {
                            ExchangeTypeData exchangeTypeData = new ExchangeTypeData();
                            // Only the ccash attribute is kept, as the exchange type text.
                            exchangeTypeData.setExchangetype(xpp.getAttributeValue(null,"ccash"));
                            exList.add(exchangeTypeData);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xpp.next();
            }
            // Both lists are attached even when empty, so this parser never leaves them null on
            // PointsData.
            pointsData.setPointsAccountDataList(baPointsList);
            pointsData.setFontaList(fontaList);

            Message msg = Message.obtain();
            msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
            msg.obj = pointsData;
            getHandler().sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_NET_CONN_FAIL;
            msg.obj = desc;
            getHandler().sendMessage(msg);
        }
    }
}
