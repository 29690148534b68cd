/*
 * Parses a paged article list out of a reply whose result code has already been read, then posts
 * it to the caller's Handler. Each row element becomes an ArticleData, and the count element
 * supplies the page numbers. When withHeader is 1 and the reply is page 1, the first row is split
 * off as a header. The caller gets a map with "header" and "articleList" under
 * MSG_PARSE_RESULT_SUCCESSFUL, or desc under MSG_NET_CONN_FAIL.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.ArticleData;
import com.ralbemex.util.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArticleListTask extends BaseApiRequest {

	/**
	 * Only the value 1 turns on the header split; any other value leaves every row in the list.
	 */
	private int withHeader;

	public ArticleListTask(Context ctx, Handler handler, String url, HashMap<String,String> params,int withHeader){
		super(ctx, handler, url, params);
		this.withHeader = withHeader;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		// An empty code is treated the same as "1", so a reply without a code still has its rows
		// parsed.
		if(TextUtils.isEmpty(code) || "1".equals(code)){
			int type = parser.getEventType();
			// These stay -1 when no count element appears, so arg1 is then -1 and the header split
			// cannot happen.
			int pageTp=-1;
			int pagePn=-1;
			ArticleData data = null;
			Map<String,Object> map = new HashMap<String, Object>();
			List<ArticleData> articleList = new ArrayList<ArticleData>();
			ArticleData headerData = new ArticleData();
			while (type != XmlPullParser.END_DOCUMENT){
				String tag = parser.getName();
				switch (type){
					case XmlPullParser.START_TAG:
						if("row".equals(tag)){
							data = new ArticleData();
							data.setBankId(parser.getAttributeValue(null,"ibankid"));
							data.setId(parser.getAttributeValue(null,"imsgid"));
							data.setPicUrl(parser.getAttributeValue(null,"cpicurl"));
							data.setTitle(parser.getAttributeValue(null,"ctitle"));
							data.setArticleUrl(parser.getAttributeValue(null,"curl"));
							// Every row must carry numeric icollectnum and ipraisenum. Otherwise
							// Integer.parseInt throws NumberFormatException, which ends the parse
							// before any message is sent from this method.
							data.setCollectNum(Integer.parseInt(parser.getAttributeValue(null,"icollectnum")));
							data.setGoodNum(Integer.parseInt(parser.getAttributeValue(null,"ipraisenum")));
							String icollect = parser.getAttributeValue(null, "icollect");
							data.setHaveCollected("1".equals(icollect));
							String ipraise = parser.getAttributeValue(null, "ipraise");
							data.setHaveGooded("1".equals(ipraise));
							articleList.add(data);
						} else if("count".equals(tag)){
							String tp = parser.getAttributeValue(null, "tp");
							String pn = parser.getAttributeValue(null,"pn");
							pageTp = Integer.parseInt(tp);
							pagePn = Integer.parseInt(pn);
						}
						break;
				}
				type = parser.next();
			}
			// on the first page the first article becomes the header
			if(CommonUtils.isNotEmpty(articleList) && pagePn ==1 && withHeader == 1) {
				headerData = articleList.get(0);
				articleList.remove(0);
			}
			// The "header" key is always present; without a split it holds a fresh, unfilled
			// ArticleData.
			map.put("header",headerData);
			map.put("articleList",articleList);
			Message msg = Message.obtain();
			msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
			msg.arg1 = pageTp;
			msg.obj = map;
			getHandler().sendMessage(msg);
		}else{
			Message msg = Message.obtain();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		}
	}
}
