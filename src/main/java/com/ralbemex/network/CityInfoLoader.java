/*
 * Reads the bundled R.xml.cityinfo resource on its own thread and turns each parent element into a
 * CityInfoData. Cities that carry a citycode are stored through CityListDao, and the whole list is
 * posted to the handler with what 1048581. A parse or read error prints the trace and posts
 * nothing. The parser is closed either way.
 */
package com.ralbemex.network;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.dao.CityListDao;
import com.ralbemex.data.CityInfoData;
import com.huishuakapa33.credit.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityInfoLoader extends Thread {
	private Context context;
	private Handler handler;
	private CityListDao cityStore;

	public CityInfoLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.cityStore = CityListDao.getInstance(context);
	}

	@Override
	public void run() {
		super.run();
		XmlResourceParser parser = this.context.getResources().getXml(R.xml.cityinfo);
		ArrayList<CityInfoData> cityList = new ArrayList<CityInfoData>();
		try {
			int eventType = parser.getEventType();
			while (XmlPullParser.END_DOCUMENT != eventType) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if (tagName.equals("parent")) {
							CityInfoData city = new CityInfoData();
							String cityName = parser.getAttributeValue(null, "careaname");
							String cityId = parser.getAttributeValue(null, "iareaid");
							String cLat = parser.getAttributeValue(null, "clat");
							String cLng = parser.getAttributeValue(null, "clng");
							String cityCode = parser.getAttributeValue(null, "citycode");
							city.setGDCityCode(cityCode);
							city.setCityName(cityName);
							city.setCityId(cityId);
							// Missing coordinates concatenate as the text null, so a tag with clat
							// 39.9 and no clng yields "39.9,null".
							city.setCityGps(cLat + "," + cLng);
							cityList.add(city);
							// Cities without a citycode stay in the posted list but are not
							// inserted into the store.
							if (!TextUtils.isEmpty(cityCode)) {
								cityStore.insert(city);
							}
						}
						break;
				}
				eventType = parser.next();
			}
			// The message is sent only after the whole document has been read, so the receiver
			// gets one complete list.
			Message msg = handler.obtainMessage();
			msg.what = 1048581;
			msg.obj = cityList;
			handler.sendMessage(msg);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
	}
}
