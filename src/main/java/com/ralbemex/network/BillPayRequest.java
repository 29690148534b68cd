/*
 * Pays a bill. createEntity sends the bill id with the common parameters as a UTF-8 form body.
 * parseBody passes the reply's code and desc to ResultCodeTask.result and sends the returned
 * object to the handler as AppConfig.NETWORK_BACK.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbemex.util.AppConfig;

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
		// billId follows the common parameters in the encoded body.
		ArrayList<NameValuePair> nameValuePairs = getRequestParams();
		nameValuePairs.add(new BasicNameValuePair("billId", billId));
		HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		return entity;
	}
	
	
	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, desc);
		// code is not checked here, and success and failure both use the same what, so the
		// receiver tells them apart by the object.
		Message msg = getHandler().obtainMessage();
		// The caller reads ResultCodeTask's map. A message is sent on every path, even when the
		// response had no code.
		msg.what = AppConfig.NETWORK_BACK;
		msg.obj = ResultCodeTask.result(code, desc);
		getHandler().sendMessage(msg);
	}

}
