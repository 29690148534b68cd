/*
 * Parses a paged store search result into POIResultData rows and posts them to the caller's
 * Handler. The rows tag supplies the pn and tp counters, and each row tag becomes one entry. After
 * the document ends, the message that is sent depends on whether any row was found.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.POIResultData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class POIResultParser extends BaseApiRequest {

	public POIResultParser(Context context, Handler handler, String url,HashMap<String,String> params) {
		super(context, handler, url,params);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String stat,String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, stat, desc);
		if(TextUtils.isEmpty(stat)||"1".equals(stat)){
			int eventType = parser.getEventType();
			ArrayList<POIResultData> dataList = new ArrayList<POIResultData>();
			POIResultData d = null;
			// Both counters stay -1 until a rows tag is read, and they are only passed on when at
			// least one row was collected.
			int tp = -1;
			int pn = -1;
			while(eventType != XmlPullParser.END_DOCUMENT){
				String name = parser.getName();
				switch(eventType){
				case XmlPullParser.START_TAG:
					d = new POIResultData();
					if("rows".equals(name)){
						d.setShopCount(parser.getAttributeValue(null, "rc"));
						pn = Integer.parseInt(parser.getAttributeValue(null, "pn"));
						tp = Integer.parseInt(parser.getAttributeValue(null, "tp"));
					}else if("row".equals(name)){
						d.setId(parser.getAttributeValue(null, "ibussinessid"));
						// clng and clat go through Double.valueOf, so the coordinates are numeric
						// in the result, while distance and the other fields stay as strings.
						d.setLongitude(Double.valueOf(parser.getAttributeValue(null, "clng")));
						d.setLatitude(Double.valueOf(parser.getAttributeValue(null, "clat")));
						d.setName(parser.getAttributeValue(null, "cstorename"));
						d.setAddress(parser.getAttributeValue(null, "caddress"));
						d.setDistance(parser.getAttributeValue(null, "distance"));
						d.setTitle(parser.getAttributeValue(null, "saleContent"));
						d.setLogo(parser.getAttributeValue(null, "clogo"));
						d.setBankList(parser.getAttributeValue(null, "saleTitle"));
						d.setStoreId(parser.getAttributeValue(null, "istoreid"));
						d.setSaleType(parser.getAttributeValue(null, "saleType"));
						d.setSaleLevel(parser.getAttributeValue(null, "saleLevel"));
						d.setBusinessName(parser.getAttributeValue(null, "cname"));
						// Rows keep their document order in the list.
						dataList.add(d);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}

			// The message is taken from the handler's own pool, so it is already bound to that
			// handler.
			Message msg = getHandler().obtainMessage();
			msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
			// On the success code, obj is the row list with arg1 = pn and arg2 = tp when rows
			// exist. Otherwise obj is the desc string, so the handler must check the type
			// of obj.
			if (dataList!=null&&dataList.size()>0) {
				msg.obj = dataList;
				msg.arg1 = pn;
				msg.arg2 = tp;
			} else {
				msg.obj = desc;
			}
			getHandler().sendMessage(msg);
		}else{
			Message msg = getHandler().obtainMessage();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		}
	}

}
