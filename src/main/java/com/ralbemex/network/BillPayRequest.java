package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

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
		// An empty code or any code other than "1" counts as failure and carries desc, while
		// success carries no object.
		if(TextUtils.isEmpty(code) || !"1".equals(code)){ //失败
			msg.what = 1048576;
			msg.obj = desc;
		}else{
			msg.what = 1048581;
		}
		// A message is sent on every path, even when the response had no code.
		getHandler().sendMessage(msg);
	}

}
