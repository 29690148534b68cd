/*
 * Loads a monthly statement by sending a bill id and collecting the XML reply into
 * BillStatementData entries. There is one entry per MonthData element, each holding the Item
 * elements that follow it. When the document ends, the list is sent as
 * MSG_PARSE_RESULT_SUCCESSFUL. A non-empty code other than "1" sends MSG_NET_CONN_FAIL with desc
 * and skips parsing.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.BillStatementData;
import com.ralbemex.data.BillStatementItemData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BillStatementRequest extends BaseApiRequest{
	private String billId;
	
	public BillStatementRequest(Context context, Handler handler,String url, String billId){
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
	protected void parseBody(XmlPullParser xmlParser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, desc);
		// A null or empty code does not stop parsing; it is handled like "1".
		if(!TextUtils.isEmpty(code) && !"1".equals(code)){
			Message msg = getHandler().obtainMessage();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = desc;
			getHandler().sendMessage(msg);
			return;
		}
		
		// Scanning begins at the parser's current event after super.parseBody, so elements it has
		// already passed are not seen here.
		int eventType = xmlParser.getEventType();
		
		String name;
		BillStatementData statementData;
		BillStatementItemData item;
		ArrayList<BillStatementData> list = new ArrayList<BillStatementData>();
		// index points at the latest MonthData in list, or is -1 before the first one.
		int index = -1;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			name = xmlParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if("MonthData".equals(name)){
					statementData = new BillStatementData();
					String month = xmlParser.getAttributeValue(null, "month");
					String totalBill = xmlParser.getAttributeValue(null, "totalBill");
					statementData.setMonth(month);
					statementData.setTotalMoney(totalBill);
					list.add(statementData);
					index++;
				}else if("Item".equals(name) && index > -1){
					item = new BillStatementItemData();
					String typeName = xmlParser.getAttributeValue(null, "typeName");
					String typeId = xmlParser.getAttributeValue(null, "typeId");
					String typeBill = xmlParser.getAttributeValue(null, "typeBill");
					item.setTypeName(typeName);
					item.setTypeId(typeId);
					item.setMoney(typeBill);
					list.get(index).addItemToTypeList(item);
				}
				break;
			case XmlPullParser.TEXT:
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = xmlParser.next();
		}
		Message msg = getHandler().obtainMessage();
		msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
		// With no MonthData the message still uses MSG_PARSE_RESULT_SUCCESSFUL but carries desc
		// instead of a list, so receivers must check the object type.
		if(null != list && list.size() > 0){
			msg.obj = list;
		}else{
			msg.obj = desc;
		}
		getHandler().sendMessage(msg);
	}

}
