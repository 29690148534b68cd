/*
 * Turns a card list response into card entries, a page total and an optional guide link, and
 * reports them to the caller's Handler. One pass over the pull parser handles CardItem, pageinfo
 * and openguid start tags and ignores everything else. The guide is posted the moment its tag is
 * read. After the document ends, a 1048609 message follows if no guide was seen, and then the card
 * list is sent, so the handler hears about the guide before it gets the list.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.OpenCardDetailData;
import com.ralbemex.util.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 申请信用卡-首页-接口解析
 */
public class MainQuickParser extends BaseApiRequest{

    public MainQuickParser(Context context, Handler handler, String url, HashMap<String, String> params) {
        super(context,handler,url,params);
    }

    @Override
    protected void parseBody(XmlPullParser xpp, String status, String desc) throws XmlPullParserException, IOException {
        super.parseBody(xpp, status, desc);
        // A missing or empty status counts as success, the same as "1"; any other value sends desc
        // with MSG_NET_CONN_FAIL instead.
        if (TextUtils.isEmpty(status) || "1".equals(status)) {
            int eventType = xpp.getEventType();
            List<OpenCardDetailData> cardList = new ArrayList<OpenCardDetailData>();
            boolean guideSent=false;
            // Stays -1 when there is no pageinfo tag, and that -1 reaches the handler in arg1.
            int tp = -1;
            MainQuickData data = new MainQuickData();
            while (XmlPullParser.END_DOCUMENT!=eventType) {
                String tagName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("CardItem".equals(tagName)) {
                            OpenCardDetailData cardData = new OpenCardDetailData();
                            List<String> bestList = new ArrayList<String>();
                            cardData.setLogoUrl(xpp.getAttributeValue(null, "CardPic"));
                            cardData.setCardName(xpp.getAttributeValue(null,"CardTitle"));
                            cardData.setTitle(xpp.getAttributeValue(null,"CardDesc"));
                            // A CardNums value that CommonUtils.isNumeric rejects is stored as 0
                            // instead of going through Long.valueOf.
                            if(CommonUtils.isNumeric(xpp.getAttributeValue(null, "CardNums")))
                                cardData.setApplyNum(Long.valueOf(xpp.getAttributeValue(null,"CardNums")));
                            else
                                cardData.setApplyNum(0l);
                            cardData.setCardId(xpp.getAttributeValue(null,"CardId"));
                            String cardUseStr = xpp.getAttributeValue(null,"CardTags");
                            if (!TextUtils.isEmpty(cardUseStr)) {
                                // Full-width commas and enumeration commas become ASCII commas, so
                                // one split covers all three separators; "A，B、C" gives tags A, B
                                // and C. split drops trailing empty pieces, but an inner gap such
                                // as "A,,B" keeps an empty tag.
                                String str = cardUseStr.replaceAll("，", ",").replaceAll("、", ",");
                                String[] cardUseArray = str.split(",");
                                if (cardUseArray != null && cardUseArray.length > 0) {
                                    bestList.addAll(Arrays.asList(cardUseArray));
                                }
                            }
                            cardData.setCardTagList(bestList);
                            cardList.add(cardData);
                        } else if ("pageinfo".equals(tagName)) {
                            tp = Integer.parseInt(xpp.getAttributeValue(null, "tp"));
                        } else if ("openguid".equals(tagName)) {
                            data.setTitle(xpp.getAttributeValue(null, "guidtitle"));
                            data.setTarget(xpp.getAttributeValue(null,"guidurl"));
                            guideSent = true;
                            Message guideMsg = Message.obtain();
                            // Posted with what code 1048608 while parsing continues; guideSent
                            // records that the handler already has a guide, so the later 1048609
                            // is skipped.
                            guideMsg.what = 1048608;
                            guideMsg.obj = data;
                            getHandler().sendMessage(guideMsg);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xpp.next();
            }

            if(!guideSent){
                getHandler().sendEmptyMessage(1048609);
            }
            Message cardListMsg = Message.obtain();
            cardListMsg.what = MSG_PARSE_RESULT_SUCCESSFUL;
            // An empty card list is still sent as success; arg1 carries the pageinfo total, or -1
            // when no pageinfo tag was read.
            cardListMsg.arg1 = tp;
            cardListMsg.obj = cardList;
            getHandler().sendMessage(cardListMsg);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_NET_CONN_FAIL;
            msg.obj = desc;
            getHandler().sendMessage(msg);
        }
    }
}
