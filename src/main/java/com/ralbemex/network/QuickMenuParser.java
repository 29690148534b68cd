/*
 * Sorts the XML reply's BankItem, Type and Level elements into three lists of MainQuickData. Each
 * entry holds a display title and a target id taken from that element's attributes. On success the
 * lists travel together in a map under what 1201. On failure the server message is sent as
 * MSG_NET_CONN_FAIL instead.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.MainQuickData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuickMenuParser extends BaseApiRequest {

    public QuickMenuParser(Context context, Handler handler, String url,
            HashMap<String, String> params) {
        super(context, handler, url, params);
    }

    @Override
    protected void parseBody(XmlPullParser parser, String errorCode, String errorMsg)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, errorCode, errorMsg);
        if (TextUtils.isEmpty(errorCode) || "1".equals(errorCode)) {
            // parse the xml to entity
            int event = parser.getEventType();
            List<MainQuickData> bankList = new ArrayList<MainQuickData>();
            List<MainQuickData> themeList = new ArrayList<MainQuickData>();
            List<MainQuickData> levelList = new ArrayList<MainQuickData>();
            // Receivers look the lists up by fixed keys: bankList, themeList and levelList.
            Map<String, List<MainQuickData>> listMap = new HashMap<String, List<MainQuickData>>();

            while (XmlPullParser.END_DOCUMENT != event) {
                String name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        if ("BankItem".equals(name)) {
                            MainQuickData entity = new MainQuickData();
                            // A bank item takes its title from BankName and its target from
                            // BankId. Type uses cusename and iuseid, and Level uses LevelName and
                            // Level.
                            entity.setTitle(parser.getAttributeValue(null, "BankName"));
                            entity.setTarget(parser.getAttributeValue(null, "BankId"));
                            bankList.add(entity);
                        } else if ("Type".equals(name)) {
                            MainQuickData entity = new MainQuickData();
                            entity.setTitle(parser.getAttributeValue(null, "cusename"));
                            entity.setTarget(parser.getAttributeValue(null, "iuseid"));
                            themeList.add(entity);
                        } else if ("Level".equals(name)) {
                            MainQuickData entity = new MainQuickData();
                            entity.setTitle(parser.getAttributeValue(null, "LevelName"));
                            entity.setTarget(parser.getAttributeValue(null, "Level"));
                            levelList.add(entity);
                        }
                        break;
                    }
                }
                event = parser.next();
            }
            // All three keys are always put, so a list with no matching elements arrives empty
            // rather than as a missing key.
            listMap.put("bankList", bankList);
            listMap.put("themeList", themeList);
            listMap.put("levelList", levelList);
            Message msg = Message.obtain();
            msg.what = 1201;
            msg.obj = listMap;
            getHandler().sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_NET_CONN_FAIL;
            msg.obj = errorMsg;
            getHandler().sendMessage(msg);
        }
    }
}
