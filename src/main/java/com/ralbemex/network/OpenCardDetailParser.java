/*
 * Parses one card's detail response into a single OpenCardDetailData and posts it to the caller's
 * Handler. The CardInfo tag fills the main card's fields and splits several pipe-delimited
 * attributes into lists and an ordered key-value map. Each Recommend tag becomes its own
 * OpenCardDetailData and is appended to the recommendation list. That list is attached to the main
 * card before the loop starts, so recommendations land on the same object whether they come before
 * or after CardInfo. If several CardInfo tags appear, each later one overwrites the fields that it
 * sets.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.OpenCardDetailData;
import com.ralbemex.util.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 申请信用卡-卡详情数据解析
 */
public class OpenCardDetailParser extends BaseApiRequest{

    public OpenCardDetailParser(Context context, Handler handler, String url, HashMap<String, String> params) {
        super(context, handler, url,params);
    }

    @Override
    protected void parseBody(XmlPullParser xpp, String status, String desc) throws XmlPullParserException, IOException {
        super.parseBody(xpp, status, desc);
        // An empty or missing status counts as success, the same as "1"; any other value sends desc
        // to the handler instead.
        if (TextUtils.isEmpty(status)||"1".equals(status)) {
            int eventType = xpp.getEventType();
            OpenCardDetailData cardData = new OpenCardDetailData();
            List<OpenCardDetailData> cardList = new ArrayList<OpenCardDetailData>();
            // The list is attached first and then filled by reference, so Recommend entries added
            // below show up through cardData without a second setter call. A response with no
            // Recommend tags gives an empty list, not null.
            cardData.setRecCardList(cardList);
            while (XmlPullParser.END_DOCUMENT!=eventType) {
                String tagname = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("CardInfo".equals(tagname)) {
                            cardData.setLogoUrl(xpp.getAttributeValue(null,"ccardimg"));
                            cardData.setCardName(xpp.getAttributeValue(null,"ccardname"));
                            cardData.setTitle(xpp.getAttributeValue(null,"ccardgain"));
                            // A missing or non-numeric iapplicationnum becomes 0, as for
                            // Recommend entries.
                            if(CommonUtils.isNumeric(xpp.getAttributeValue(null, "iapplicationnum")))
                                cardData.setApplyNum(Long.valueOf(xpp.getAttributeValue(null,"iapplicationnum")));
                            else
                                cardData.setApplyNum(0l);
                            cardData.setCardId(xpp.getAttributeValue(null,"icardid"));
                            cardData.setBankId(xpp.getAttributeValue(null,"ibankid"));
                            cardData.setOpencardUrl(xpp.getAttributeValue(null,"applyUrl"));
                            cardData.setCardLevel(xpp.getAttributeValue(null,"ccardlevelname"));
                            cardData.setOpenGuideTitle(xpp.getAttributeValue(null,"guidtitle"));
                            cardData.setOpenGuideUrl(xpp.getAttributeValue(null,"guidurl"));
                            String saleNum = xpp.getAttributeValue(null,"cheap");
                            String pointsLifeNum = xpp.getAttributeValue(null,"commodity");
                            // When cheap or commodity is missing, the field defaults to the string
                            // "0", so neither count is null after a CardInfo tag. A present value
                            // is kept as text without any numeric check.
                            if(saleNum==null){
                                saleNum = "0";
                            }
                            cardData.setCreditSaleNum(saleNum);
                            if(pointsLifeNum==null){
                                pointsLifeNum="0";
                            }
                            cardData.setPointsLifeNum(pointsLifeNum);
                            String flag = xpp.getAttributeValue(null,"isave");
                            // Only the exact value "1" marks the card as saved; any other value,
                            // including a missing isave, yields false.
                            boolean isHaveCollect = "1".equals(flag);
                            cardData.setHaveCollect(isHaveCollect);

                            //卡基本信息
                            String cardInfoStr = xpp.getAttributeValue(null,"carddesc");
                            if(!TextUtils.isEmpty(cardInfoStr)){
                                // carddesc holds pipe-separated name:value pairs;
                                // "Level:Gold|Fee:None" maps Level to Gold and Fee to None, in
                                // that order. The LinkedHashMap keeps the server's order, and a
                                // repeated name keeps its first position but takes the last value.
                                String[] cardInfoArray = cardInfoStr.split("\\|");
                                if(cardInfoArray.length>0){
                                    LinkedHashMap<String,String> cardInfoMap = new LinkedHashMap<String,String>();
                                    for(int i=0;i<cardInfoArray.length;i++){
                                        // Each pair is cut at its first colon only, so a value may
                                        // itself contain colons; for "Fee:1:2" the key is Fee and
                                        // the value is "1:2".
                                        cardInfoMap.put(cardInfoArray[i].substring(0, cardInfoArray[i].indexOf(":")),cardInfoArray[i].substring(cardInfoArray[i].indexOf(":")+1));
                                    }
                                    cardData.setCardInfoMap(cardInfoMap);
                                }
                            }

                            //卡服务
                            String cardServiceStr = xpp.getAttributeValue(null,"ccardservice");
                            if(!TextUtils.isEmpty(cardServiceStr)&&!"".equals(cardServiceStr)){
                                // Services, privileges and points rules are each split on a
                                // literal pipe. split drops trailing empty pieces, so "A|B|" gives
                                // two items, and a value of just "|" splits to nothing; the length
                                // check then leaves the field unset.
                                String[] cardServiceArray = cardServiceStr.split("\\|");
                                if(cardServiceArray.length>0){
                                    // Arrays.asList returns a fixed-size list backed by the split
                                    // array, so holders of this list, and of the privilege,
                                    // points-rule and card-use lists below, cannot add or remove
                                    // items.
                                    List<String> serverList = Arrays.asList(cardServiceArray);
                                    cardData.setCardServerList(serverList);
                                }
                            }

                            //卡权益
                            String privilegeStr = xpp.getAttributeValue(null,"cprivilege");
                            if(!TextUtils.isEmpty(privilegeStr)&&!"".equals(privilegeStr)){
                                String[] privilegeArray = privilegeStr.split("\\|");
                                if(privilegeArray.length>0){
                                    List<String> privilegeList = Arrays.asList(privilegeArray);
                                    cardData.setCardPrivilegeList(privilegeList);
                                }
                            }

                            //积分规则
                            String integralStr = xpp.getAttributeValue(null,"integral");
                            if(!TextUtils.isEmpty(integralStr)&&!"".equals(integralStr)){
                                String[] integralArray = integralStr.split("\\|");
                                if(integralArray.length>0){
                                    List<String> integralList = Arrays.asList(integralArray);
                                    cardData.setCardPointsRuleList(integralList);
                                }
                            }

                            //卡用途
                            String cardUseStr = xpp.getAttributeValue(null,"carduse");
                            if(!TextUtils.isEmpty(cardUseStr)){
                                // This uses the same separator normalisation as Recommend tags.
                                // Here, though, the result is a fixed-size list, and an empty
                                // carduse leaves the tag list unset rather than empty.
                                String str = cardUseStr.replaceAll("，", ",").replaceAll("、", ",");
                                String[] cardUseArray = str.split(",");
                                if(cardUseArray.length>0){
                                    List<String> cardUseList = Arrays.asList(cardUseArray);
                                    cardData.setCardTagList(cardUseList);
                                }
                            }

                        } else if("Recommend".equals(tagname)){
                            OpenCardDetailData recCardData = new OpenCardDetailData();
                            List<String> bestList = new ArrayList<String>();
                            recCardData.setLogoUrl(xpp.getAttributeValue(null, "CardPic"));
                            recCardData.setCardName(xpp.getAttributeValue(null,"CardTitle"));
                            recCardData.setTitle(xpp.getAttributeValue(null,"CardDesc"));
                            if(CommonUtils.isNumeric(xpp.getAttributeValue(null, "CardNums")))
                                recCardData.setApplyNum(Long.valueOf(xpp.getAttributeValue(null,"CardNums")));
                            else
                                recCardData.setApplyNum(0l);
                            recCardData.setCardId(xpp.getAttributeValue(null,"CardId"));
                            String cardUseStr = xpp.getAttributeValue(null,"CardTags");
                            if (!TextUtils.isEmpty(cardUseStr)) {
                                String str = cardUseStr.replaceAll("，", ",").replaceAll("、", ",");
                                String[] cardUseArray = str.split(",");
                                if (cardUseArray != null && cardUseArray.length > 0) {
                                    bestList.addAll(Arrays.asList(cardUseArray));
                                }
                            }
                            // Unlike the main card, each recommended card always gets a growable
                            // tag list, which is empty when CardTags is missing.
                            recCardData.setCardTagList(bestList);
                            cardList.add(recCardData);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xpp.next();
            }
            // One success message carries the whole card, including its recommendations. A
            // response without CardInfo still produces a card object, but its main fields were
            // never set here.
            Message msg = Message.obtain();
            msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
            msg.obj = cardData;
            getHandler().sendMessage(msg);

        } else {
            Message msg = Message.obtain();
            msg.what = MSG_NET_CONN_FAIL;
            msg.obj = desc;
            getHandler().sendMessage(msg);
        }
    }
}
