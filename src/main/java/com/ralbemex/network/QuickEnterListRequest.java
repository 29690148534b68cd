/*
 * Refreshes the locally stored quick entries from the server. When the base class hands over an
 * accepted reply, every stored entry of types "0", "1" and "2" is deleted first. Each TopicItem,
 * MarketItem and strategy element is then inserted through QuickEnterManager with its type, and
 * finally the handler gets the empty message 0x00100011. A rejected numeric code instead posts
 * desc as MSG_NET_CONN_FAIL and leaves the store untouched.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.dao.QuickEnterManager;
import com.ralbemex.data.QuickEnterData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuickEnterListRequest extends BaseApiRequest{
	private QuickEnterManager quickEnterStore;
	
	public QuickEnterListRequest(Context con,Handler handler,String url){
		super(con, handler, url);
		quickEnterStore = QuickEnterManager.getInstance(con);
	}
	
	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		// Only the default parameters are sent, since this class passes no extras.
		ArrayList<NameValuePair> params = getRequestParams();
		return new UrlEncodedFormEntity(params, HTTP.UTF_8);
	}

	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc) throws XmlPullParserException, IOException{
		super.parseBody(pullParser,code, desc);
		if(TextUtils.isEmpty(code) || "1".equals(code)){
			// Deletion happens before parsing. An XML error midway therefore leaves only the rows
			// inserted so far, and an accepted reply with no items leaves the three types empty.
			quickEnterStore.deleteByType("0");
			quickEnterStore.deleteByType("1");
			quickEnterStore.deleteByType("2");
			int event = pullParser.getEventType();
			while(XmlPullParser.END_DOCUMENT != event){
				String tag = pullParser.getName();
				switch(event){
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// TopicItem reads topicid as its target and sets no subtitle. The other two
					// share the same attribute names and differ only in type.
					if("TopicItem".equals(tag)){
						QuickEnterData ud = new QuickEnterData();
						ud.setTitle(pullParser.getAttributeValue(null, "title"));
						ud.setPicUrl(pullParser.getAttributeValue(null, "picurl"));
						ud.setTarget(pullParser.getAttributeValue(null, "topicid"));
						ud.setType("0");
						quickEnterStore.insert(ud);
					}else if("MarketItem".equals(tag)){
						QuickEnterData ud = new QuickEnterData();
						ud.setTitle(pullParser.getAttributeValue(null, "title"));
						ud.setSubTitle(pullParser.getAttributeValue(null, "subtitle"));
						ud.setPicUrl(pullParser.getAttributeValue(null, "picurl"));
						ud.setTarget(pullParser.getAttributeValue(null, "targeturl"));
						ud.setType("1");
						quickEnterStore.insert(ud);
					}else if("strategy".equals(tag)){
						QuickEnterData ud = new QuickEnterData();
						ud.setTitle(pullParser.getAttributeValue(null, "title"));
						ud.setSubTitle(pullParser.getAttributeValue(null, "subtitle"));
						ud.setPicUrl(pullParser.getAttributeValue(null, "picurl"));
						ud.setTarget(pullParser.getAttributeValue(null, "targeturl"));
						ud.setType("2");
						quickEnterStore.insert(ud);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = pullParser.next();
			}
			// Sent only after the walk reaches END_DOCUMENT.
			getHandler().sendEmptyMessage(0x00100011);
		}else{
			Message mess = Message.obtain();
			mess.what = MSG_NET_CONN_FAIL;
			mess.obj = desc;
			getHandler().sendMessage(mess);
		}
	}
}
