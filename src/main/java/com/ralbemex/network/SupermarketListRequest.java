/*
 * Parses a supermarket list reply in one pass. Every MarketItem tag becomes a SupermarketData with
 * id, name, list logo, title and optional start and end dates. The whole list is posted with
 * MSG_PARSE_RESULT_SUCCESSFUL once the document ends. A non-empty code other than "1" posts desc
 * with MSG_NET_CONN_FAIL instead. Request parameters come from the map passed to the base
 * constructor.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.SupermarketData;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SupermarketListRequest extends BaseApiRequest {

	public SupermarketListRequest(Context context, Handler handler, String url, HashMap<String,String> param) {
		super(context, handler, url, param);
	}

	/**
	 * One instance is reused by every parse of this object; SimpleDateFormat keeps mutable state,
	 * so two threads must not parse with it at once. Dates are read in the device's default time
	 * zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);	
		// A non-empty code other than "1" posts desc with MSG_NET_CONN_FAIL and skips parsing. An
		// empty code is treated as success.
		if(!TextUtils.isEmpty(code) && !"1".equals(code)){
			Message msg = Message.obtain();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		} else {
			int eventType = parser.getEventType();
			List<Object> resultList = new ArrayList<Object>();
			
			while (XmlPullParser.END_DOCUMENT != eventType) {
				String tagName = parser.getName();
				
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("MarketItem".equals(tagName)) {
						SupermarketData smd = new SupermarketData();
						smd.setSupermarketId(parser.getAttributeValue(null, "imarketid"));
						smd.setSupermarketName(parser.getAttributeValue(null,"cname"));
						smd.setLogoUrl(parser.getAttributeValue(null, "clogolist"));
						smd.setTitle(parser.getAttributeValue(null, "ctitle"));
						String startDateString = parser.getAttributeValue(null, "cstartdate");
						String endDateString = parser.getAttributeValue(null, "cendtdate");
						// An empty or absent date leaves the field unset. A malformed one, such as
						// a value lacking the time part, is logged and also left unset, so one bad
						// date does not drop the item.
						if(!TextUtils.isEmpty(startDateString)) {
							try {
								smd.setStartDate(dateFormat.parse(startDateString));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						if(!TextUtils.isEmpty(endDateString)) {
							try {
								smd.setEndDate(dateFormat.parse(endDateString));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						resultList.add(smd);
					}
					break;
				}
				eventType = parser.next();
			}
			
			/* 返回结果 */
			Message msg = Message.obtain();
			// Posted even when no MarketItem was found, so a successful code with no items still
			// yields an empty list.
			msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
			msg.obj = resultList;
			getHandler().sendMessage(msg);
		}
	}
	
}
