/*
 * Requests one shop's details and turns the XML reply into a ShopInfoData for the handler.
 * createEntity adds the store, city and optional business ids to the base request parameters, plus
 * the last saved location when a business id is given, and form-encodes them as UTF-8. parseBody
 * then fills the main shop from a rows tag, collects bank sale entries from row tags and other
 * branches from store tags, and posts the result with what MSG_PARSE_RESULT_SUCCESSFUL. Any other
 * result posts the server message with MSG_NET_CONN_FAIL.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.BankSaleData;
import com.ralbemex.data.ShopInfoData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.ralbemex.util.AppConfig;

public class ShopDetailParser extends BaseApiRequest {

	/**
	 * These are set once in the constructor and read only by createEntity, so they must be known
	 * before the request is built.
	 */
	private String storeId;
	private String cityId;
	private String businessId;

	public ShopDetailParser(Context context, Handler handler, String url,
			String storeId, String cityId, String businessId) {
		// This constructor passes no parameter map to super; the ids travel only through
		// createEntity.
		super(context, handler, url);
		this.storeId = storeId;
		this.cityId = cityId;
		this.businessId = businessId;
	}
	
	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		// The ids are appended to the list returned by getRequestParams, so any base parameters
		// come first in the form body.
		ArrayList<BasicNameValuePair> params = getRequestParams();
		// istoreid and icityid are added unconditionally.
		params.add(new BasicNameValuePair("istoreid", storeId));
		params.add(new BasicNameValuePair("icityid", cityId));
		// The location is sent only together with a business id; without one the form carries just
		// the store and city ids.
		if(!TextUtils.isEmpty(businessId)){
			params.add(new BasicNameValuePair("ibusinessid", businessId));
			String lastLocation = AppConfig.getInstance(context).getLocation();
			// The catch keeps a malformed saved location from stopping the request, and any
			// parameters added before the exception stay in the list.
			try {
				// A stored "31.2,121.5" gives clat "31.2" and clng "121.5".
				if(!TextUtils.isEmpty(lastLocation)){
					// stored as "lat,lng"
					String[] split = lastLocation.split(",");
					params.add(new BasicNameValuePair("clat", split[0]));
					params.add(new BasicNameValuePair("clng", split[1]));
				}
			} catch (Exception e) {
				
			}
		}
		return new UrlEncodedFormEntity(params, "UTF-8");
	}

	@Override
	protected void parseBody(XmlPullParser xmlPullParser, String result,
			String message) throws XmlPullParserException, IOException {
		super.parseBody(xmlPullParser, result, message);
		// An empty result is treated like "1" and parsed as success.
		if(TextUtils.isEmpty(result) || "1".equals(result)){
			int eventType = xmlPullParser.getEventType();
			ShopInfoData shopInfoData = new ShopInfoData();
			ArrayList<BankSaleData> bankSaleDatas = new ArrayList<BankSaleData>();
			ArrayList<ShopInfoData> otherShopList = new ArrayList<ShopInfoData>();
			while(XmlPullParser.END_DOCUMENT != eventType){
				String localName = xmlPullParser.getName();
				if(XmlPullParser.START_TAG == eventType){
					// rows (plural) describes the requested shop itself, while row (singular)
					// below is a bank sale entry; the two tag names differ by one letter only.
					if("rows".equals(localName)){
						String id = xmlPullParser.getAttributeValue(null, "istoreid");
						shopInfoData.setShopId(id);
						String name = xmlPullParser.getAttributeValue(null, "cstorename");
						shopInfoData.setName(name);
						String pic = xmlPullParser.getAttributeValue(null, "cpicurl1");
						shopInfoData.setPic(pic);
						String address = xmlPullParser.getAttributeValue(null, "caddress");
						shopInfoData.setAddress(address);
						String bId = xmlPullParser.getAttributeValue(null, "ibussinessid");
						shopInfoData.setBId(bId);
						String phoneNum = xmlPullParser.getAttributeValue(null, "ctel");
						shopInfoData.setPhoneNum(phoneNum);
						String bCount = xmlPullParser.getAttributeValue(null, "count");
						shopInfoData.setBCount(bCount);
						String hasGood = xmlPullParser.getAttributeValue(null, "ipraise");
						shopInfoData.setHasGood(hasGood);
						String hasCollect = xmlPullParser.getAttributeValue(null, "isave");
						shopInfoData.setHasCollect(hasCollect);
						String goodNum = xmlPullParser.getAttributeValue(null, "ipraisetimes");
						shopInfoData.setGoodNum(goodNum);
						String collectNum = xmlPullParser.getAttributeValue(null, "isavetimes");
						shopInfoData.setCollectNum(collectNum);
						String lat = xmlPullParser.getAttributeValue(null, "clat");
						shopInfoData.setLat(lat);
						String lng = xmlPullParser.getAttributeValue(null, "clng");
						shopInfoData.setLng(lng);
						String logo = xmlPullParser.getAttributeValue(null, "clogo");
						shopInfoData.setLogo(logo);
						String briefContent = xmlPullParser.getAttributeValue(null, "ctitle");
						shopInfoData.setBriefContent(briefContent);
					}else if("row".equals(localName)){
						BankSaleData bankSaleData = new BankSaleData();
						String bankName = xmlPullParser.getAttributeValue(null, "cbankname");
						bankSaleData.setBankName(bankName);
						String bankShortName = xmlPullParser.getAttributeValue(null, "ishortname");
						bankSaleData.setBankShortName(bankShortName);
						String title = xmlPullParser.getAttributeValue(null, "ctitle");
						bankSaleData.setTitle(title);
						String activityTime = xmlPullParser.getAttributeValue(null, "activitytime");
						bankSaleData.setActivityTime(activityTime);
						String endTime = xmlPullParser.getAttributeValue(null, "endtime");
						bankSaleData.setEndTime(endTime);
						String detail = xmlPullParser.getAttributeValue(null, "ccontent");
						bankSaleData.setDetail(detail);
						String saleType = xmlPullParser.getAttributeValue(null, "cptype");
						bankSaleData.setSaleType(saleType);
						String cardUrl = xmlPullParser.getAttributeValue(null, "cardaddr");
						bankSaleData.setOpenCardUrl(cardUrl);
						bankSaleDatas.add(bankSaleData);
					}else if("store".equals(localName)){
						// Other branches get only name, address, phone and coordinates; their
						// remaining fields stay unset.
						ShopInfoData otherShop = new ShopInfoData();
						String name = xmlPullParser.getAttributeValue(null, "cstorename");
						otherShop.setName(name);
						String address = xmlPullParser.getAttributeValue(null, "caddress");
						otherShop.setAddress(address);
						String phoneNum = xmlPullParser.getAttributeValue(null, "ctel");
						otherShop.setPhoneNum(phoneNum);
						String lat = xmlPullParser.getAttributeValue(null, "clat");
						otherShop.setLat(lat);
						String lng = xmlPullParser.getAttributeValue(null, "clng");
						otherShop.setLng(lng);
						otherShopList.add(otherShop);
					}
				}
				eventType = xmlPullParser.next();
			}
			
			// The lists are attached after the loop, so they are set even when empty, and the main
			// shop fields stay null if no rows tag arrived.
			shopInfoData.setBankList(bankSaleDatas);
			shopInfoData.setOtherShopList(otherShopList);
			
			// Success posts the filled ShopInfoData as what MSG_PARSE_RESULT_SUCCESSFUL. Failure posts
			// the server message as what MSG_NET_CONN_FAIL.
			Message msg =getHandler().obtainMessage();
			msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
			msg.obj = shopInfoData;
			getHandler().sendMessage(msg);
		}else{
			Message msg = Message.obtain();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = message;
			getHandler().sendMessage(msg);
		}
	}

}
