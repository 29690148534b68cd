/*
 * Reports a problem with a store. The form carries the default parameters, the store id and the
 * wrong type, plus the caller's map when the wrong type is 5. The reply is handled by parseBody,
 * which only posts desc under a message code chosen by the Resp code.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StoreErrorReportRequest extends BaseApiRequest{
	private String storeId;
	private int wrongType;
	/**
	 * Holds the caller's own map, not a copy, so it is read as it stands when createEntity runs.
	 * It is separate from the base extras.
	 */
	private Map<String,String> extraParams2;
	
	public StoreErrorReportRequest(Context context, Handler handler,String url, String storeId, int type,Map<String,String> extraParams) {
		super(context, handler, url);
		this.storeId = storeId;
		this.wrongType = type;
		this.extraParams2 = extraParams;
	}

	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getRequestParams();
		params.add(new BasicNameValuePair("storeId", storeId));
		params.add(new BasicNameValuePair("wrongType", wrongType + ""));
		// Unlike the base extras, these values are not filtered for emptiness, and the map is
		// ignored for any other wrong type.
		if(wrongType == 5 && extraParams2 != null && !extraParams2.isEmpty()){
			Iterator iterator = extraParams2.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				String val = (String) entry.getValue();
				params.add(new BasicNameValuePair(key, val));
			}
		}
		return new UrlEncodedFormEntity(params, HTTP.UTF_8);
	}
	
	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc) throws XmlPullParserException, IOException{
		super.parseBody(pullParser, code, desc);
		// An empty code means the root was not Resp, and nothing is posted. "1" posts desc as
		// 0x00100006, and any other code posts it as MSG_NET_CONN_FAIL.
		if(!TextUtils.isEmpty(code)){
			Message mess = Message.obtain();
			if("1".equals(code)){
				mess.what = 0x00100006;
			}else{
				mess.what = MSG_NET_CONN_FAIL;
			}
			mess.obj = desc;
			getHandler().sendMessage(mess);
		}
	}

}
