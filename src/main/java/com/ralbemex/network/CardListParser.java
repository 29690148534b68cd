/*
 * Fetches the user's card list, adding the app id and access token from AppConfig to the request
 * form, and turns each row element of the XML reply into a CardData. Every card is saved to the
 * CardStore as soon as it is read. After the walk, a broadcast announces the change and the full
 * list goes to the Handler under what 333. A "1" code also clears the stored cards before the new
 * ones are saved, while an empty code keeps them. Failure codes map to separate what values.
 */
package com.ralbemex.network;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.dao.CardStore;
import com.ralbemex.data.CardData;
import com.ralbemex.data.RalbemexMap;
import com.ralbemex.util.AppConfig;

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

public class CardListParser extends BaseApiRequest {
    /**
     * Store obtained once in the constructor; parseBody writes each parsed card into it.
     */
    private CardStore cardStore;
    public CardListParser(Context context, Handler handler, String url) {
        super(context, handler, url);
        cardStore = CardStore.getInstance(context);
    }
    
    @Override
    protected HttpEntity createEntity() throws UnsupportedEncodingException {
        // The base request's parameter list is extended rather than replaced, so any parameters it
        // already holds are also sent, form-encoded as UTF-8.
        ArrayList<NameValuePair> params = getRequestParams();
        String appId = AppConfig.getInstance(getContext()).getAppId();
        String accessToken = AppConfig.getInstance(getContext()).getAccessToken();
        params.add(new BasicNameValuePair("appId", appId));
        params.add(new BasicNameValuePair("accessToken", accessToken));
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String errorCode, String errorMsg)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, errorCode, errorMsg);
        if (TextUtils.isEmpty(errorCode)||"1".equals(errorCode)) {
            // parse the xml to entity
            if (!TextUtils.isEmpty(errorCode) && "1".equals(errorCode)) {
                cardStore.clearCards();
            }
            int event = parser.getEventType();
            List<CardData> list = new ArrayList<CardData>();
            CardData entity = null;
            while (XmlPullParser.END_DOCUMENT != event) {
                String name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        if ("Resp".equals(name)) {
                        } else if ("row".equals(name)) {
                            entity = new CardData();
                            entity.setId(parser.getAttributeValue(null, "cardid"));
                            entity.setBankId(parser.getAttributeValue(null, "bankid"));
                            entity.setBankName(parser.getAttributeValue(null, "bankname"));
                            // The logo id is looked up from the bank id set just above, so bankid
                            // must be read before this line.
                            entity.setLogoId(RalbemexMap.getBankLogoById(entity.getBankId()));
                            entity.setCardNum(parser.getAttributeValue(null, "cardnum"));
                            entity.setCardType(parser.getAttributeValue(null, "cardtype"));
                            entity.setFreeDays(parser.getAttributeValue(null, "graceperiod"));
                            entity.setLeftDays(parser.getAttributeValue(null, "paymentdays"));
                            entity.setNeedPay(parser.getAttributeValue(null, "balance"));
                            entity.setMinPay(parser.getAttributeValue(null, "minpayment"));
                            entity.setUnsettledBills(parser.getAttributeValue(null,
                                    "inobillamount"));
                            entity.setLeftLimit(parser.getAttributeValue(null, "iavailablequota"));
                            entity.setBillDate(parser.getAttributeValue(null, "paymentduedate"));
                            entity.setInValue(parser.getAttributeValue(null, "inmoney"));
                            entity.setOutValue(parser.getAttributeValue(null, "outmoney"));
                            entity.setAllConsume(parser.getAttributeValue(null, "allconsume"));
                            entity.setLeftMoney(parser.getAttributeValue(null, "allbalance"));
                            entity.setLastBill(parser.getAttributeValue(null, "lastmsg"));
                            entity.setIsSavePwd(parser.getAttributeValue(null, "iskeep"));
                            String mailType = parser.getAttributeValue(null, "mailtype");
                            // A missing attribute or the literal text "null" leaves the mail type
                            // untouched. Any other non-numeric value, such as "abc", is stored as
                            // -1.
                            if(mailType!=null&&!"null".equals(mailType))
                            {
                                try
                                {
                                    entity.setMailType(Integer.parseInt(mailType));
                                }catch(NumberFormatException e)
                                {
                                    entity.setMailType(-1);
                                }
                                
                            }
                            entity.setImportType(parser.getAttributeValue(null, "importtype"));
                            entity.setLeftBillDays(parser.getAttributeValue(null, "billdays"));
                            entity.setPayDate(parser.getAttributeValue(null, "crepaymentdate"));
                            entity.setIntegrate(parser.getAttributeValue(null, "cardintegral"));
                            list.add(entity);
                            // Each card is stored as soon as its row is parsed. If parsing throws
                            // later in the document, the earlier rows remain in the store and no
                            // Handler message is sent.
                            cardStore.saveCard(entity);
                        }
                        break;
                    }
                }
                event = parser.next();
            }
            Intent in = new Intent("com.ralbemex.refreash_card");
            context.sendBroadcast(in);
            Message msg = Message.obtain(getHandler());
            msg.obj = list;
            msg.what = 333;
            getHandler().sendMessage(msg);
        } 
        else {
            Message msg = Message.obtain();
            // Code "2" maps to 1048593, code "3" maps to 9009, and any other failure code maps to
            // MSG_NET_CONN_FAIL. In every case the server message travels as obj.
            if("2".equals(errorCode))
            {
                msg.what = 1048593;
            }else if("3".equals(errorCode))
            {
                msg.what =9009;
            }else
            {
                msg.what = MSG_NET_CONN_FAIL;
            }
            msg.obj = errorMsg;
            getHandler().sendMessage(msg);
        }
    }

}
