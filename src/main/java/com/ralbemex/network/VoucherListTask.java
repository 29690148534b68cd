/*
 * Requests one page of store rows for a city, optionally near a location and filtered by bank. The
 * query fields are fixed at construction and turned into form parameters in createEntity.
 * parseBody then streams through the reply, sending each pageinfo element to the Handler as soon
 * as it is read and the full row list once the document ends.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.RecordCount;
import com.ralbemex.data.VoucherData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends the page info (1048577) before the row list (1048585), so a handler sees the counts first.
 * A failing code sends desc under MSG_NET_CONN_FAIL instead.
 */
public class VoucherListTask extends BaseApiRequest {

	/**
	 * All query values are kept as strings and sent as given; only location is reshaped.
	 */
	private String cityId;
	private String location;
	private String sortType;
	private String bankId;
	private String pageNum;
	private String pageSize;

	public VoucherListTask(Context ctx, Handler handler, String url,String cityId,String location,String sortType,String bankid,String pageNum,String pageSize){
		super(ctx, handler, url);
		this.cityId = cityId;
		this.location = location;
		this.sortType = sortType;
		this.bankId = bankid;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		ArrayList<BasicNameValuePair> paramList = getRequestParams();
		paramList.add(new BasicNameValuePair("cityId", cityId));
		// location is "lat,lot"
		if(!TextUtils.isEmpty(location) && location.contains(",")){
			String[] latlot = location.split(",");
			paramList.add(new BasicNameValuePair("userLat", latlot[0]));
			paramList.add(new BasicNameValuePair("userLot", latlot[1]));
		}
		paramList.add(new BasicNameValuePair("bankid", bankId));
		paramList.add(new BasicNameValuePair("sorttype", sortType));

        // Page number and page size go out under the short names pn and ps.
        paramList.add(new BasicNameValuePair("pn", pageNum));
        paramList.add(new BasicNameValuePair("ps", pageSize));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramList, HTTP.UTF_8);
		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		// An empty code counts as success here, as in the article and card list tasks.
		if(TextUtils.isEmpty(code) || "1".equals(code)){
			int type = parser.getEventType();
			RecordCount pageInfoData = null;
			VoucherData voucherData = null;
			List<VoucherData> allList = new ArrayList<VoucherData>();
			while (type != XmlPullParser.END_DOCUMENT){
				String tag = parser.getName();
				switch (type){
					case XmlPullParser.START_TAG:
						if("pageinfo".equals(tag)){
							pageInfoData = new RecordCount();
							try {
								int tp = Integer.valueOf(parser.getAttributeValue(null, "tp"));
								pageInfoData.setTp(tp);
								int pn = Integer.valueOf(parser.getAttributeValue(null, "pn"));
								pageInfoData.setPn(pn);
							}catch (Exception e){
								pageInfoData.setTp(0);
								pageInfoData.setPn(0);
							}
							// One such message is sent for each pageinfo element in the reply.
							Message recordCountMsg = getHandler().obtainMessage();
							recordCountMsg.what = 1048577;
							recordCountMsg.obj = pageInfoData;
							getHandler().sendMessage(recordCountMsg);
						} else if("row".equals(tag)){
							voucherData = new VoucherData();
							// Every row gets the fixed type "2", whatever the reply contains.
							voucherData.setType("2");
							voucherData.setTitle(parser.getAttributeValue(null,"cslogan"));
							voucherData.setShopName(parser.getAttributeValue(null,"cname"));
							voucherData.setImage(parser.getAttributeValue(null,"cpicurl2"));
							voucherData.setId(parser.getAttributeValue(null,"istoreid"));
							voucherData.setRaiseNum(parser.getAttributeValue(null,"ipraisetimes"));
							voucherData.setBankId(parser.getAttributeValue(null,"bankid"));
							// These fields stay strings, so missing attributes give nulls instead
							// of errors.
							voucherData.setDistance(parser.getAttributeValue(null,"distance"));
							allList.add(voucherData);
						}
						break;
				}
				type = parser.next();
			}
			// The list is sent even when it is empty.
			Message msg = Message.obtain();
			msg.obj = allList;
			msg.what = 1048585;
			getHandler().sendMessage(msg);
		}else{
			Message msg = Message.obtain();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		}

	}
}
