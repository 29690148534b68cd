/*
 * Turns a reply that the base class accepted into a list of MainQuickData entries, one per
 * recognised item element. ShopItem, MarketItem, PointsItem, RCShopItem and NewsItem each map
 * their own attribute names onto the same setters and get a fixed type string. SaleShop and Market
 * elements instead post their Count attribute to the handler at once. Those messages therefore
 * arrive before the list, which is posted after the end of the document.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.MainQuickData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MainQuickListRequest extends BaseApiRequest{

	public MainQuickListRequest(Context con, Handler handler, String url,HashMap<String,String> params) {
		super(con, handler, url,params);
	}
	
	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc) throws XmlPullParserException, IOException{
		super.parseBody(pullParser,code, desc);
		// An empty code covers a root that is not Resp and a Resp without a code. A numeric code
		// that checkServerCode accepted, such as "0", takes the else branch and posts desc as a
		// failure.
		if(TextUtils.isEmpty(code) || "1".equals(code)){
			int event = pullParser.getEventType();
			ArrayList<MainQuickData> datalist = new ArrayList<MainQuickData>();
			while(XmlPullParser.END_DOCUMENT != event){
				// getName is null for non-tag events. The equals calls below are made on the
				// literals, so those events match nothing.
				String tag = pullParser.getName();
				switch(event){
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if("ShopItem".equals(tag)){
						MainQuickData mqd = new MainQuickData();
						mqd.setType("4");
						mqd.setTitle(pullParser.getAttributeValue(null, "shopname"));
						mqd.setSubTitle(pullParser.getAttributeValue(null, "shopslogan"));
						mqd.setPicUrl(pullParser.getAttributeValue(null, "shoppic"));
						mqd.setTarget(pullParser.getAttributeValue(null, "shopid"));
						datalist.add(mqd);
					}else if("MarketItem".equals(tag)){
						MainQuickData mqd = new MainQuickData();
						mqd.setType("5");
						mqd.setTitle(pullParser.getAttributeValue(null, "marketname"));
						mqd.setSubTitle(pullParser.getAttributeValue(null, "marketslogan"));
						mqd.setPicUrl(pullParser.getAttributeValue(null, "marketpic"));
						mqd.setTarget(pullParser.getAttributeValue(null, "marketid"));
						datalist.add(mqd);
					}else if("PointsItem".equals(tag)){
						MainQuickData mqd = new MainQuickData();
						mqd.setType("7");
						// PointsItem and RCShopItem skip some setters: PointsItem gets no picture
						// and RCShopItem gets no subtitle.
						mqd.setTitle(pullParser.getAttributeValue(null, "cname"));
						mqd.setSubTitle(pullParser.getAttributeValue(null, "ccash"));
						mqd.setTarget(pullParser.getAttributeValue(null, "icommid"));
						datalist.add(mqd);
					}else if("RCShopItem".equals(tag)){
						MainQuickData mqd = new MainQuickData();
						mqd.setType("1");
						mqd.setTitle(pullParser.getAttributeValue(null, "shopbname"));
						mqd.setPicUrl(pullParser.getAttributeValue(null, "shoplogo"));
						mqd.setTarget(pullParser.getAttributeValue(null, "shopbid"));
						datalist.add(mqd);
					}else if("NewsItem".equals(tag)){
						MainQuickData mqd = new MainQuickData();
						mqd.setType("6");
						mqd.setTitle(pullParser.getAttributeValue(null, "newstitle"));
						mqd.setSubTitle(pullParser.getAttributeValue(null, "newsdesc"));
						mqd.setTarget(pullParser.getAttributeValue(null, "newstype"));
						mqd.setExtends1(pullParser.getAttributeValue(null, "newsvalue1"));
						mqd.setExtends2(pullParser.getAttributeValue(null, "newsvalue2"));
						datalist.add(mqd);
					}else if("SaleShop".equals(tag)){
						Message mshopcount = Message.obtain();
						// Count is passed as the raw attribute string, or null when it is absent.
						mshopcount.obj = pullParser.getAttributeValue(null, "Count");
						mshopcount.what = 0x00100014;
						getHandler().sendMessage(mshopcount);
					}else if("Market".equals(tag)){
						Message mMarketcount = Message.obtain();
						mMarketcount.obj = pullParser.getAttributeValue(null, "Count");
						mMarketcount.what = 0x00100015;
						getHandler().sendMessage(mMarketcount);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = pullParser.next();
			}
			// Posted even when no item element was found, so the handler may receive an empty
			// list.
			Message mess = Message.obtain();
			mess.obj = datalist;
			mess.what = MSG_PARSE_RESULT_SUCCESSFUL;
			getHandler().sendMessage(mess);
		}else{
			// Skips the walk entirely, so no list message is sent for this reply.
			Message mess = Message.obtain();
			mess.what = MSG_NET_CONN_FAIL;
			mess.obj = desc;
			getHandler().sendMessage(mess);
		}
	}
}
