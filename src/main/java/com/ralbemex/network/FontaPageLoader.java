package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.ExchangeTypeData;
import com.ralbemex.data.FontaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads one page of points-shop items. Reply:
 * {@code <Resp code="1" desc=""><pageinfo tp="3"/><fontaitem icommid clistimg cfetchurl cname
 * ctitle ibankid cbankname coriginprice required><exchangetypeitem ccash/>...</fontaitem>...</Resp>}
 * (exchangetypeitem belongs to the fontaitem before it; tp is the page count, must be an integer).
 * MSG_PARSE_RESULT_SUCCESSFUL obj ArrayList&lt;FontaData&gt;, arg1 = tp (-1 without pageinfo);
 * code other than 1 -> MSG_NET_CONN_FAIL obj desc.
 */
public class FontaPageLoader extends BaseApiRequest {

	public FontaPageLoader(Context context, Handler handler, String url, HashMap<String, String> params) {
		super(context, handler, url, params);
	}

	@Override
	protected void parseBody(XmlPullParser xpp, String status, String desc) throws XmlPullParserException, IOException {
		super.parseBody(xpp, status, desc);
		if (TextUtils.isEmpty(status) || "1".equals(status)) {
			int eventType = xpp.getEventType();
			ArrayList<FontaData> fontaList = new ArrayList<FontaData>();
			List<ExchangeTypeData> exList = null;
			int tp = -1;
			while (XmlPullParser.END_DOCUMENT != eventType) {
				String tagName = xpp.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if ("fontaitem".equals(tagName)) {
						FontaData fontaData = PointsParser.parseFontaItem(xpp);
						exList = new ArrayList<ExchangeTypeData>();
						fontaData.setExchangeTypeList(exList);
						fontaList.add(fontaData);
					} else if ("exchangetypeitem".equals(tagName) && exList != null) {
						ExchangeTypeData exchangeTypeData = new ExchangeTypeData();
						exchangeTypeData.setExchangetype(xpp.getAttributeValue(null, "ccash"));
						exList.add(exchangeTypeData);
					} else if ("pageinfo".equals(tagName)) {
						tp = Integer.parseInt(xpp.getAttributeValue(null, "tp"));
					}
				}
				eventType = xpp.next();
			}
			Message msg = Message.obtain();
			msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
			msg.arg1 = tp;
			msg.obj = fontaList;
			getHandler().sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		}
	}
}
