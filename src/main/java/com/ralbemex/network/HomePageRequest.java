/*
 * Loads the home page for a city and the user's chosen banks, then spreads the XML reply over
 * several handler messages. createEntity adds the city, bank, app and token fields to the shared
 * parameters. parseBody walks the reply once, sending each Artical and wechatMsg element as its
 * own message as soon as it is read. It collects BankItem, CardItem and CollectCardItem elements
 * into three lists that are posted at the end. Because every message goes through the same handler
 * with sendMessage, the per-item messages arrive before the three lists.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.ArticleData;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.OpenCardDetailData;
import com.ralbemex.util.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HomePageRequest extends BaseApiRequest {
    private String cityId;

    public HomePageRequest(Context context, Handler handler, String requestUrl, String cityId) {
        super(context, handler, requestUrl);
        this.cityId = cityId;
    }

    @Override
    protected HttpEntity createEntity() throws UnsupportedEncodingException {
        ArrayList<NameValuePair> params = getRequestParams();
        params.add(new BasicNameValuePair("cityid", cityId));
        // Stored bank ids are hash-separated, and the server receives them comma-separated, so
        // "3#7#12" is sent as "3,7,12".
        String ibankids = AppConfig.getInstance(context).getBankIds().replaceAll("#", ",");
        params.add(new BasicNameValuePair("ibankids", ibankids));
        params.add(new BasicNameValuePair("appId", AppConfig.getInstance(context).getAppId()));
        params.add(new BasicNameValuePair("accessToken", AppConfig.getInstance(context).getAccessToken()));
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // An empty code counts as success, just like "1". Any other code posts only desc under
        // MSG_NET_CONN_FAIL and parses nothing.
        if (TextUtils.isEmpty(code) || "1".equals(code)) {
            // The loop starts at the parser's current event, so only elements from that point to
            // the end of the document are seen.
            int eventType = parser.getEventType();
            ArrayList<MainQuickData> quickBankList = new ArrayList<MainQuickData>();
            ArrayList<OpenCardDetailData> openCardList = new ArrayList<OpenCardDetailData>();
            ArrayList<OpenCardDetailData> myCollectCardList = new ArrayList<OpenCardDetailData>();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String nodeTag = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("BankItem".equals(nodeTag)) {
                            MainQuickData data = new MainQuickData();
                            data.setTitle(parser.getAttributeValue(null, "BankName"));
                            data.setTarget(parser.getAttributeValue(null, "BankId"));
                            quickBankList.add(data);
                        } else if ("Artical".equals(nodeTag)) {
                            MainQuickData data = new MainQuickData();
                            data.setTitle(parser.getAttributeValue(null, "ArticalName"));
                            data.setSubTitle(parser.getAttributeValue(null, "ArticalDesc"));
                            data.setPicUrl(parser.getAttributeValue(null, "ArticalPic"));
                            data.setTarget(parser.getAttributeValue(null, "ArticalUrl"));
                            Message message = Message.obtain();
                            message.obj = data;
                            message.what = 1048594;
                            getHandler().sendMessage(message);
                        } else if ("CardItem".equals(nodeTag)) {
                            OpenCardDetailData data = new OpenCardDetailData();
                            List<String> tagList = new ArrayList<>();
                            data.setCardName(parser.getAttributeValue(null, "CardTitle"));
                            // Long.valueOf throws NumberFormatException for a missing or
                            // non-numeric CardNums. That exception leaves parseBody before any of
                            // the three lists is posted, while item messages sent earlier stay
                            // queued.
                            data.setApplyNum(Long.valueOf(parser.getAttributeValue(null, "CardNums")));
                            data.setTitle(parser.getAttributeValue(null, "CardDesc"));
                            data.setLogoUrl(parser.getAttributeValue(null, "CardPic"));
                            data.setCardId(parser.getAttributeValue(null, "CardId"));
                            String cardTags = parser.getAttributeValue(null, "CardTags");
                            if (!TextUtils.isEmpty(cardTags)) {
                                // Full-width commas and enumeration commas are first turned into
                                // ASCII commas, so "A，B、C" splits into A, B and C. split keeps
                                // inner empty pieces, so "A,,B" gives A, an empty tag and B.
                                String[] array = cardTags.replaceAll("，", ",").replaceAll("、", ",").split(",");
                                if (array != null && array.length > 0) {
                                    tagList.addAll(Arrays.asList(array));
                                }
                            }
                            // A card with no CardTags gets an empty list rather than null.
                            data.setCardTagList(tagList);
                            openCardList.add(data);
                        } else if ("wechatMsg".equals(nodeTag)) {
                            ArticleData data = new ArticleData();
                            data.setBankId(parser.getAttributeValue(null, "ibankid"));
                            data.setId(parser.getAttributeValue(null, "imsgid"));
                            data.setPicUrl(parser.getAttributeValue(null, "cpicurl"));
                            data.setTitle(parser.getAttributeValue(null, "ctitle"));
                            data.setArticleUrl(parser.getAttributeValue(null, "curl"));
                            // Both counts go through Integer.parseInt, so a missing or non-numeric
                            // value throws NumberFormatException just as CardNums does.
                            data.setCollectNum(Integer.parseInt(parser.getAttributeValue(null, "icollectnum")));
                            data.setGoodNum(Integer.parseInt(parser.getAttributeValue(null, "ipraisenum")));
                            // Only the exact string 1 counts as true. 0, any other value or a
                            // missing attribute gives false.
                            data.setHaveCollected("1".equals(parser.getAttributeValue(null, "icollect")));
                            data.setHaveGooded("1".equals(parser.getAttributeValue(null, "ipraise")));
                            Message message = Message.obtain();
                            message.obj = data;
                            message.what = 1048606;
                            getHandler().sendMessage(message);
                        } else if ("CollectCardItem".equals(nodeTag)) {
                            OpenCardDetailData data = new OpenCardDetailData();
                            data.setCardName(parser.getAttributeValue(null, "CardTitle"));
                            data.setApplyNum(Long.valueOf(parser.getAttributeValue(null, "CardNums")));
                            data.setTitle(parser.getAttributeValue(null, "CardDesc"));
                            data.setLogoUrl(parser.getAttributeValue(null, "CardPic"));
                            data.setCardId(parser.getAttributeValue(null, "CardId"));
                            // Entries under CollectCardItem are always marked collected and get no
                            // tag list, unlike CardItem entries.
                            data.setHaveCollect(true);
                            myCollectCardList.add(data);
                        }
                        break;
                }
                eventType = parser.next();
            }
            // All three lists are posted even when empty, in this order: bank items, open cards,
            // then collected cards.
            Message message = Message.obtain();
            message.obj = quickBankList;
            message.what = MSG_PARSE_RESULT_SUCCESSFUL;
            getHandler().sendMessage(message);

            message = Message.obtain();
            message.obj = openCardList;
            message.what = 1048595;
            getHandler().sendMessage(message);

            message = Message.obtain();
            message.obj = myCollectCardList;
            message.what = 1048607;
            getHandler().sendMessage(message);
        } else {
            Message message = Message.obtain();
            message.what = MSG_NET_CONN_FAIL;
            message.obj = desc;
            getHandler().sendMessage(message);
        }
    }


}
