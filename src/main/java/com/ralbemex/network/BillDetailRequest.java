/*
 * Loads a bill's details by sending its bill id and walking the XML reply. Each rows element opens
 * a BillData with a month header, and each row element after it adds a detail line to the latest
 * one. Each cardinfo element becomes a CardData that is sent right away. When the document ends,
 * the collected list goes to the handler as MSG_PARSE_RESULT_SUCCESSFUL. A non-empty code other
 * than "1" stops everything and sends MSG_NET_CONN_FAIL instead.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.BillData;
import com.ralbemex.data.BillDetailData;
import com.ralbemex.data.BillTitleData;
import com.ralbemex.data.CardData;
import com.ralbemex.data.RalbemexMap;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BillDetailRequest extends BaseApiRequest{
	
	private String billId;
	
	public BillDetailRequest(Context context, Handler handler, String url, String billId){
		super(context, handler, url);
		this.billId = billId;
	}
	
	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		// billId is added after the common parameters, and the whole list is sent as a UTF-8 form
		// body.
		ArrayList<NameValuePair> nameValuePairs = getRequestParams();
		nameValuePairs.add(new BasicNameValuePair("billId", billId));
		HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		return entity;
	}

	
	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, desc);
		// A null or empty code is treated like "1" and parsing goes on; only a code that is
		// present and different is reported as a failure, with desc as the object.
		if(!TextUtils.isEmpty(code) && !"1".equals(code)){
			Message msg = getHandler().obtainMessage();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = desc;
			getHandler().sendMessage(msg);
			return;
		}
		// Parsing starts from whatever event the parser is on after super.parseBody returns, not
		// from the start of the document.
		int eventType = xmlParser.getEventType();
		String name;
		BillDetailData detailItem;
		BillData item;
		ArrayList<BillData> list = new ArrayList<BillData>();
		// i is the index of the latest rows entry in list; -1 means none has been seen yet.
		int i = -1;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is read for every event but returns null for text events, so none of the
			// equals checks below match on them.
			name = xmlParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if("rows".equals(name)){
					item = new BillData();
					BillTitleData titleData = new BillTitleData();
					titleData.setMonth(xmlParser.getAttributeValue(null, "month"));
					titleData.setMoney(xmlParser.getAttributeValue(null, "money"));
					titleData.setStartDay(xmlParser.getAttributeValue(null, "billstartday"));
					titleData.setEndDay(xmlParser.getAttributeValue(null, "billendday"));
					titleData.setPayDay(xmlParser.getAttributeValue(null, "paymentday"));
					item.setTitleData(titleData);
					list.add(item);
					// Row elements are bound by position: for rows, row, row, rows, row, entry 0
					// gets two details and entry 1 gets one.
					i++;
				}else if("row".equals(name)){
					// A row that comes before any rows element is dropped, because there is no
					// entry to attach it to.
					if(i > -1){
						detailItem = new BillDetailData();
						detailItem.setDay(xmlParser.getAttributeValue(null, "day"));
						detailItem.setDesc(xmlParser.getAttributeValue(null, "billdesc"));
						detailItem.setMoney(xmlParser.getAttributeValue(null, "money"));
						detailItem.setType(xmlParser.getAttributeValue(null, "costtype"));
						// The detail is added to the BillData held in list, so it ends up in the
						// object the handler later receives.
						list.get(i).addDetailItemToList(detailItem);
					}
					
				}else if("cardinfo".equals(name)){
					// Each cardinfo element, wherever it appears, builds its own CardData; none of
					// it is stored in list.
					CardData cardData = new CardData();
					String cardId = xmlParser.getAttributeValue(null, "cardid");
					cardData.setId(cardId);
					String bankId = xmlParser.getAttributeValue(null, "bankid");
					cardData.setBankId(bankId);
					String bankName = xmlParser.getAttributeValue(null, "bankname");
					cardData.setBankName(bankName);
					// The logo id is looked up from the bank id already stored on cardData, so
					// setBankId must come first.
					cardData.setLogoId(RalbemexMap.getBankLogoById(cardData.getBankId()));
					String cardNum = xmlParser.getAttributeValue(null, "cardnum");
					cardData.setCardNum(cardNum);
					String cardType = xmlParser.getAttributeValue(null, "cardtype");
					cardData.setCardType(cardType);
					String freeDays = xmlParser.getAttributeValue(null, "graceperiod");
					cardData.setFreeDays(freeDays);
					String leftDays = xmlParser.getAttributeValue(null, "paymentdays");
					cardData.setLeftDays(leftDays);
					String needPay = xmlParser.getAttributeValue(null, "balance");
					cardData.setNeedPay(needPay);
					String minPay = xmlParser.getAttributeValue(null, "minpayment");
					cardData.setMinPay(minPay);
					String unsettledBills = xmlParser.getAttributeValue(null, "inobillamount");
					cardData.setUnsettledBills(unsettledBills);
					String leftLimit = xmlParser.getAttributeValue(null, "iavailablequota");
					cardData.setLeftLimit(leftLimit);
					String billDate = xmlParser.getAttributeValue(null, "paymentduedate");
					cardData.setBillDate(billDate);
					String inValue = xmlParser.getAttributeValue(null, "inmoney");
					cardData.setInValue(inValue);
					String outValue = xmlParser.getAttributeValue(null, "outmoney");
					cardData.setOutValue(outValue);
					String allConsume = xmlParser.getAttributeValue(null, "allconsume");
					cardData.setAllConsume(allConsume);
					String leftMoney = xmlParser.getAttributeValue(null, "allbalance");
					cardData.setLeftMoney(leftMoney);
					String lastBill = xmlParser.getAttributeValue(null, "lastmsg");
					cardData.setLastBill(lastBill);
					String isSavePwd = xmlParser.getAttributeValue(null, "iskeep");
					cardData.setIsSavePwd(isSavePwd);
					String importType = xmlParser.getAttributeValue(null, "importtype");
					cardData.setImportType(importType);
					String leftBillDays  = xmlParser.getAttributeValue(null, "billdays");
					cardData.setLeftBillDays(leftBillDays);
					String payDate  = xmlParser.getAttributeValue(null, "crepaymentdate");
					cardData.setPayDate(payDate);
					String integrate = xmlParser.getAttributeValue(null, "cardintegral");
					cardData.setIntegrate(integrate);
					// Card data is sent at once, during parsing, so the handler gets 1048582
					// before the final MSG_PARSE_RESULT_SUCCESSFUL message; each cardinfo element sends
					// its own message.
					Message msg = getHandler().obtainMessage();
					msg.what = 1048582;
					msg.obj = cardData;
					getHandler().sendMessage(msg);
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
		// If no rows were found, MSG_PARSE_RESULT_SUCCESSFUL is still sent but with desc as the
		// object, so receivers must check the type.
		if(null != list && list.size() > 0){
			msg.obj = list;
		}else{
			msg.obj = desc;
		}
		getHandler().sendMessage(msg);
	}
	
}
