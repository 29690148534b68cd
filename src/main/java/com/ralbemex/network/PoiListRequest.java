/*
 * Requests one page of places for a city and topic, sending page number, page size and, when a
 * comma-separated location is given, the user's coordinates as form fields. The XML reply is
 * walked once in document order. A pageinfo tag posts a RecordCount as 1048577 at once, and each
 * rows tag posts its own VoucherData as 1048587. Row tags are collected and posted together as
 * 1048585 after the walk, so the handler gets paging and voucher messages before the place list. A
 * non-success code posts only the failure message.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.POIResultData;
import com.ralbemex.data.RecordCount;
import com.ralbemex.data.VoucherData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PoiListRequest extends BaseApiRequest {

	/**
	 * Request inputs held as strings; createEntity copies them into form fields and nothing else
	 * changes them.
	 */
	private String cityId;
	private String location;
	private String topicId;
	private String pageNum;
	private String pageSize;
	
	public PoiListRequest(Context mContext, Handler handler, String url,
			String cityId, String location, String topicId, String pageNum, String pageSize) {
		super(mContext, handler, url);
		this.cityId = cityId;
		this.location = location;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.topicId = topicId;
	}

	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> nameValues = getRequestParams();
		nameValues.add(new BasicNameValuePair("cityId", cityId));
		nameValues.add(new BasicNameValuePair("topicId", topicId));
		if(!TextUtils.isEmpty(location)){
			// Only a location containing a comma is sent: the part before the first comma becomes
			// userLat and the next part userLot. Example: "31.2,121.4" sends userLat 31.2 and
			// userLot 121.4, while "31.2" with no comma sends neither.
			if(location.contains(",")){
				String[] locArr = location.split(",");
				nameValues.add(new BasicNameValuePair("userLat", locArr[0]));
				nameValues.add(new BasicNameValuePair("userLot", locArr[1]));
			}
		}
		nameValues.add(new BasicNameValuePair("pn", pageNum));
		nameValues.add(new BasicNameValuePair("ps", pageSize));
		return new UrlEncodedFormEntity(nameValues, HTTP.UTF_8);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);

		// A non-empty code other than "1" posts desc with MSG_NET_CONN_FAIL and skips parsing. An
		// empty code counts as success.
		if(!TextUtils.isEmpty(code) && !"1".equals(code)){
			Message msg = Message.obtain();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		} else {
			int eventType = parser.getEventType();
			ArrayList<Object> dataList = new ArrayList<Object>();
			while (XmlPullParser.END_DOCUMENT != eventType) {
				String tagName = parser.getName();
				
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("pageinfo".equals(tagName)) {
						RecordCount rc = new RecordCount();
						// Any parse failure posts 0 for both values, because the catch resets tp
						// even when only pn was bad. Example: tp "5" with pn "x" posts tp 0 and pn
						// 0.
						int tp = 0;
						int pgn = 0;
						try {
							tp = Integer.valueOf(parser.getAttributeValue(null, "tp"));
							pgn = Integer.valueOf(parser.getAttributeValue(null, "pn"));
						} catch (Exception e) {
							tp = 0;
						}
						rc.setTp(tp);
						rc.setPn(pgn);
						Message msg = getHandler().obtainMessage();
						msg.what = 1048577;
						msg.obj = rc;
						getHandler().sendMessage(msg);
					}else if("rows".equals(tagName)){
						// Unlike row, each rows tag is delivered as its own message rather than
						// being added to the list.
						VoucherData vd = new VoucherData();
						vd.setTitle(parser.getAttributeValue(null, "ctitle"));
						vd.setSubTitle(parser.getAttributeValue(null, "csubtitle"));
						vd.setImage(parser.getAttributeValue(null, "cpicurl"));
						vd.setId(parser.getAttributeValue(null, "itopicid"));
						vd.setLookNum(parser.getAttributeValue(null, "iclickcount"));
						vd.setIntro(parser.getAttributeValue(null, "ccontent"));
						Message msg = Message.obtain();
						msg.obj = vd;
						msg.what = 1048587;
						getHandler().sendMessage(msg);
					} else if ("row".equals(tagName)) {
						POIResultData prd = new POIResultData();
						prd.setStoreId(parser.getAttributeValue(null, "istoreid"));
						prd.setName(parser.getAttributeValue(null,"cname"));
						prd.setLogo(parser.getAttributeValue(null, "clogo"));
						prd.setDistance(parser.getAttributeValue(null, "distance"));
						prd.setBankList(parser.getAttributeValue(null, "bankids"));
						prd.setTitle(parser.getAttributeValue(null, "cheaptitle"));
						prd.setSaleType(parser.getAttributeValue(null, "ccheaptype"));
						prd.setSaleLevel(parser.getAttributeValue(null, "salelevel"));
						// Places are only collected here, and they reach the handler in one
						// message after the loop.
						dataList.add(prd);
					}
					break;
				}
				eventType = parser.next();
			}

			// Sent even when no row tag appeared, in which case the list is empty.
			Message msg = Message.obtain();
			msg.obj = dataList;
			msg.what = 1048585;
			getHandler().sendMessage(msg);

		}
	}

	
}
