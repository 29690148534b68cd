/*
 * Turns a successful XML response into a map holding two lists and posts it to the handler with
 * what 200. Each row start tag becomes a POIResultData and each coupon start tag becomes a
 * MainQuickData group. Each cheap start tag becomes a CouponData added to the group of the most
 * recent coupon tag, so the order of tags in the stream decides the grouping. A failed result
 * posts the server message with what 500.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.CouponData;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.POIResultData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PoiCouponParser extends BaseApiRequest {

	public PoiCouponParser(Context context, Handler handler, String url,
			HashMap<String, String> mRequestParams) {
		super(context, handler, url, mRequestParams);
	}

	@Override
	protected void parseBody(XmlPullParser xmlPullParser, String result,
			String message) throws XmlPullParserException, IOException {
		super.parseBody(xmlPullParser, result, message);
		if((TextUtils.isEmpty(result) || "1".equals(result))){
			int eventType = xmlPullParser.getEventType();
			// Both keys are always present and map to empty lists when the response has no
			// matching tags. The receiver gets the lists by key and must cast them.
			Map<String, ArrayList<?>> resultMap = new HashMap<String, ArrayList<?>>();
			ArrayList<POIResultData> poiResultDatas = new ArrayList<POIResultData>();
			ArrayList<MainQuickData> mainQuickDatas = new ArrayList<MainQuickData>();
			resultMap.put("poiResultDatas", poiResultDatas);
			resultMap.put("mainQuickDatas", mainQuickDatas);
			// Holds the sub-list of the current coupon group. It stays null until the first coupon
			// tag, and each new coupon tag replaces it.
			ArrayList<CouponData> dataList = null;
			while(XmlPullParser.END_DOCUMENT != eventType){
				String localName = xmlPullParser.getName();
				if(XmlPullParser.START_TAG == eventType){
					if("row".equals(localName)){
						POIResultData poiResultData = new POIResultData();
						String logo = xmlPullParser.getAttributeValue(null, "clogo");
						poiResultData.setLogo(logo);
						String saleType = xmlPullParser.getAttributeValue(null, "ccheaptype");
						poiResultData.setSaleType(saleType);
						String name = xmlPullParser.getAttributeValue(null, "cname");
						poiResultData.setName(name);
						String bankIds = xmlPullParser.getAttributeValue(null, "bankids");
						poiResultData.setBankList(bankIds);
						String title = xmlPullParser.getAttributeValue(null, "cheaptitle");
						poiResultData.setTitle(title);
						String storeId = xmlPullParser.getAttributeValue(null, "istoreid");
						poiResultData.setStoreId(storeId);
						String expire = xmlPullParser.getAttributeValue(null, "iexpire");
						// Only the exact string "1" means expired; an absent attribute or any
						// other value gives false.
						poiResultData.setIsExpire("1".equals(expire));
						poiResultDatas.add(poiResultData);
					}else if("coupon".equals(localName)){
						dataList = new ArrayList<CouponData>();
						MainQuickData mainQuickData = new MainQuickData();
						String title = xmlPullParser.getAttributeValue(null, "cname");
						mainQuickData.setTitle(title);
						String picUrl = xmlPullParser.getAttributeValue(null, "clogo");
						mainQuickData.setPicUrl(picUrl);
						mainQuickData.setType("1");
						// The list is attached before it is filled, so cheap tags read later still
						// reach this group through the shared reference.
						mainQuickData.setSubListData(dataList);
						mainQuickDatas.add(mainQuickData);
					}else if("cheap".equals(localName)){
						CouponData data = new CouponData();
						String title = xmlPullParser.getAttributeValue(null, "ctitle");
						data.setTitle(title);
						String picUrl = xmlPullParser.getAttributeValue(null, "cimgurl");
						data.setPicUrl(picUrl);
						String date = xmlPullParser.getAttributeValue(null, "cenddate");
						data.setDate(date);
						String price = xmlPullParser.getAttributeValue(null, "cdiscount");
						data.setPrice(price);
						String id = xmlPullParser.getAttributeValue(null, "icheapid");
						data.setCouponId(id);
						String expire = xmlPullParser.getAttributeValue(null, "iexpire");
						// Unlike in row, the expiry flag is kept here as the raw attribute string.
						data.setIsExpire(expire);
						// Every parsed coupon is marked collected with "1", whatever the response
						// says.
						data.setCollected("1");
						dataList.add(data);
					}
				}
				eventType = xmlPullParser.next();
			}
			
			Message msg = Message.obtain();
			msg.what = 200;
			msg.obj = resultMap;
			getHandler().sendMessage(msg);
		}else{
			Message msg = Message.obtain();
			msg.what = 500;
			msg.obj = message;
			getHandler().sendMessage(msg);
		}
	
		
	}

}
