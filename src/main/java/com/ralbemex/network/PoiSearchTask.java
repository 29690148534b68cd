/*
 * Parses a store search reply in one pass and writes the results into local storage rather than
 * sending them. Bank elements build a "#"-joined id string that is saved through
 * AppConfig.setBankIds. Row elements become POIResultData objects saved through
 * CollectDao.replaceAll. Both writes happen when the Resp end tag is reached. The Handler hears
 * only failures, as 1048591, whether they come from the transport, an error code or a Resp code
 * other than "1".
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.POIResultData;
import com.ralbemex.dao.CollectDao;
import com.ralbemex.util.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PoiSearchTask extends BaseApiRequest {

	public PoiSearchTask(Context context,Handler handler, String url,HashMap<String,String> params) {
		super(context, handler, url, params);
	}

	@Override
	protected void onFailure(String content, Exception e) {
		Message msg = getHandler().obtainMessage();
		msg.what = 1048591;
		msg.obj = "请求异常";
		msg.sendToTarget();
	}

	@Override
	protected void onErrorCode(int errorcode) {
		Message msg = getHandler().obtainMessage();
		msg.what = 1048591;
		msg.obj = "请求失败";
		msg.sendToTarget();
	}

	@Override
	protected void parseResponse(InputStream inputStream) throws XmlPullParserException, IOException {
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = pullParserFactory.newPullParser();
		parser.setInput(inputStream, "UTF-8");

		int type = parser.getEventType();
		StringBuilder stringBuilder = new StringBuilder();
		List<POIResultData> poiResultList = new ArrayList<POIResultData>();

		while (type != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();

			POIResultData poiDetailData = null;
			switch(type){
				case XmlPullParser.START_TAG:
					if ("Resp".equals(tag)) {
						String code = parser.getAttributeValue(null,"code");
						String desc = parser.getAttributeValue(null,"desc");
						// A failing code returns at once, so neither bank ids nor rows from this
						// reply are stored.
						if (!"1".equals(code)) {
							Message msg = getHandler().obtainMessage();
							msg.what = 1048591;
							msg.obj = desc;
							msg.sendToTarget();
							return;
						}
					} else if("bank".equals(tag)){
						// bank ids are collected as "id#id#...#"
						String bankid = parser.getAttributeValue(null,"ibankid");
						if(!TextUtils.isEmpty(bankid)) {
							stringBuilder.append(bankid);
							stringBuilder.append("#");
						}
					} else if ("row".equals(tag)){
						String istoreid = parser.getAttributeValue(null,"istoreid");
						String cstorename = parser.getAttributeValue(null,"cstorename");
						String clogo = parser.getAttributeValue(null,"clogo");
						// Rows read bankid, not the ibankid used on bank elements, and the raw
						// value is passed to setBankList unsplit.
						String bankid = parser.getAttributeValue(null,"bankid");
						String cheap = parser.getAttributeValue(null, "cheap");
						String cheaptype = parser.getAttributeValue(null, "cheaptype");

						poiDetailData = new POIResultData();
						poiDetailData.setStoreId(istoreid);
						poiDetailData.setName(cstorename);
						poiDetailData.setLogo(clogo);
						poiDetailData.setBankList(bankid);
						poiDetailData.setTitle(cheap);
						poiDetailData.setSaleType(cheaptype);
						poiResultList.add(poiDetailData);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("Resp".equals(tag)) {
						String bankliststr = stringBuilder.toString();
						// Only the trailing "#" is dropped: ids 3 and 7 give "3#7#", and the
						// substring up to the last "#" is "3#7". With no bank ids the builder
						// stays empty, endsWith fails, and the stored ids are left unchanged.
						if(bankliststr != null && bankliststr.endsWith("#")){
							int index = bankliststr.lastIndexOf("#");
							String bankList = bankliststr.substring(0,index);
							AppConfig.getInstance(getContext()).setBankIds(bankList);
						}
						// An empty result keeps whatever CollectDao already holds instead of
						// clearing it.
						if (poiResultList.size() > 0){
							CollectDao.getInstance(getContext()).replaceAll(poiResultList);
						}
					}
					break;
			}
			type = parser.next();
		}
	}
}
