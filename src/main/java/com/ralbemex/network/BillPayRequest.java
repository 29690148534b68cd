package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbemex.util.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BillPayRequest extends BaseApiRequest{
	private String billId;
	
	public BillPayRequest(Context context, Handler handler, String url, String billId){
		super(context, handler, url);
		this.billId = billId;
	}
	
	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> nameValuePairs = getRequestParams();
		nameValuePairs.add(new BasicNameValuePair("billId", billId));
		HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		return entity;
	}
	
	
	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, desc);
		Message msg = getHandler().obtainMessage();
		// The caller reads a map: "resultCode" "0" on success (code "1"), "1" otherwise, and
		// "resultTip" desc. A message is sent on every path, even when the response had no code.
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("resultCode", "1".equals(code) ? "0" : "1");
		result.put("resultTip", desc == null ? "" : desc);
		msg.what = AppConfig.NETWORK_BACK;
		msg.obj = result;
		getHandler().sendMessage(msg);
	}

}
