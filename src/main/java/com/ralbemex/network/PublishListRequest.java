/*
 * Reads a paged list reply with its own parseResponse, so the base Resp code checks and parseBody
 * do not run here. The "pn" extra, read once in the constructor, picks the message codes. When it
 * equals "1", success is posted as 1 and failure as 2; for any other value, including a missing
 * one, they are 3 and 4. A count element is posted as a RecordCount under 5, and node elements are
 * gathered into a list that is posted when nodes closes.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbemex.data.PublishInfo;
import com.ralbemex.data.RecordCount;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PublishListRequest extends BaseApiRequest{
	private String pageFlag;
	public PublishListRequest(Context context, Handler handler,
			String url,HashMap<String,String> params) {
		super(context, handler, url,params);
		pageFlag = getExtraParam("pn");
	}
	
	@Override
	protected void onFailure(String msg, Exception e) {
		Message mess = getHandler().obtainMessage();
		if("1".equals(pageFlag)){
			mess.what = 2;
		}else{
			mess.what = 4;
		}
		mess.obj = "请求异常";
		mess.sendToTarget();
	}


	@Override
	protected void onErrorCode(int code) {
		Message mess = getHandler().obtainMessage();
		if("1".equals(pageFlag)){
			mess.what = 2;
		}else{
			mess.what = 4;
		}
		mess.obj = "请求失败";
		mess.sendToTarget();
	}
	@Override
	protected void parseResponse(InputStream resp) throws XmlPullParserException,IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser pullParser = factory.newPullParser();
		
		pullParser.setInput(resp, "UTF-8");
		int event = pullParser.getEventType();
		ArrayList<PublishInfo> piList = null;
		while(XmlPullParser.END_DOCUMENT != event){
			switch(event){
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tag = pullParser.getName();
				if("Resp".equals(tag)){
					String code = pullParser.getAttributeValue(null, "code");
					String desc = pullParser.getAttributeValue(null, "desc");
					// A missing code also counts as failure here and stops parsing.
					if(!"1".equals(code)){
						Message mess = getHandler().obtainMessage();
						if("1".equals(pageFlag)){
							mess.what = 2;
						}else{
							mess.what = 4;
						}
						mess.obj = desc;
						mess.sendToTarget();
						return;
					}
				}else if("count".equals(tag)){
					String tpStr = pullParser.getAttributeValue(null,"tp");
					String rcStr = pullParser.getAttributeValue(null, "rc");
					String pnStr = pullParser.getAttributeValue(null, "pn");
					String psStr = pullParser.getAttributeValue(null, "ps");
					RecordCount rc = new RecordCount();
					// Each attribute goes through Integer.valueOf, so a missing or non-numeric
					// value throws NumberFormatException out of parseResponse. The rc attribute is
					// stored with setTr.
					rc.setPn(Integer.valueOf(pnStr));
					rc.setPs(Integer.valueOf(psStr));
					rc.setTp(Integer.valueOf(tpStr));
					rc.setTr(Integer.valueOf(rcStr));
					Message mess = getHandler().obtainMessage();
					mess.what = 5;
					mess.obj = rc;
					mess.sendToTarget();
				}else if("node".equals(tag)){
					String contactid = pullParser.getAttributeValue(null,"contactId");
					String title = pullParser.getAttributeValue(null, "title");
					String content = pullParser.getAttributeValue(null, "content");
					String picUrl = pullParser.getAttributeValue(null, "picUrl");
					String accessUrl = pullParser.getAttributeValue(null, "accessUrl");
					String views = pullParser.getAttributeValue(null, "views");
					PublishInfo pi = new PublishInfo();
					pi.setId(contactid);
					pi.setTitle(title);
					pi.setContent(content);
					pi.setPicUrl(picUrl);
					pi.setDestUrl(accessUrl);
					pi.setViewcount(views);
					// A node must sit inside nodes, because piList stays null until a nodes start
					// tag creates it.
					piList.add(pi);
				}else if("nodes".equals(tag)){
					// Each nodes element starts a fresh list and its end tag posts that list, so a
					// reply with two nodes blocks sends two messages.
					piList = new ArrayList<PublishInfo>();
				}
				break;
			case XmlPullParser.END_TAG:
				tag = pullParser.getName();
				if("nodes".equals(tag)){
					Message mess = getHandler().obtainMessage();
					if("1".equals(pageFlag)){
						mess.what = 1;
					}else{
						mess.what = 3;
					}
					mess.obj = piList;
					mess.sendToTarget();
				}
				break;
			}
			event = pullParser.next();
		}
	}
}
