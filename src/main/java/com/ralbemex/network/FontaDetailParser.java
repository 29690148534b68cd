/*
 * Builds one FontaData from a successful XML detail response and posts it to the handler. After
 * super.parseBody, parseBody walks the remaining pull events once. A fontadetail start tag fills
 * the item's fields from its attributes, and every detailpic start tag appends its src to a
 * picture list that is attached once the document ends. A failed result skips parsing and posts
 * the server message instead.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.FontaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontaDetailParser extends BaseApiRequest {

	public FontaDetailParser(Context context, Handler handler, String url,
			HashMap<String, String> mRequestParams) {
		super(context, handler, url, mRequestParams);
	}

	@Override
	protected void parseBody(XmlPullParser xmlPullParser, String result,
			String message) throws XmlPullParserException, IOException {
		super.parseBody(xmlPullParser, result, message);
		// An empty result counts as success, the same as "1". Otherwise the message is posted with
		// what MSG_NET_CONN_FAIL.
		if (TextUtils.isEmpty(result) || "1".equals(result)) {
			// Parsing resumes from wherever super.parseBody left the parser, not from the start of
			// the document.
			int eventType = xmlPullParser.getEventType();
			FontaData fontaData = new FontaData();
			List<String> detailPicList = new ArrayList<String>();
			while (XmlPullParser.END_DOCUMENT != eventType) {
				String localName = xmlPullParser.getName();
				if (XmlPullParser.START_TAG == eventType) {
					// If several fontadetail tags occur, later ones overwrite the earlier
					// attribute values on the same FontaData.
					if ("fontadetail".equals(localName)) {
						// getAttributeValue returns null for an absent attribute, so missing
						// fields are stored as null.
						String fontaId = xmlPullParser.getAttributeValue(null,
								"icommid");
						fontaData.setFontaId(fontaId);
						String url = xmlPullParser.getAttributeValue(null,
								"cfetchurl");
						fontaData.setExchangeUrl(url);
						String title = xmlPullParser.getAttributeValue(null,
								"cname");
						fontaData.setTitle(title);
						String content = xmlPullParser.getAttributeValue(null,
								"ctitle");
						fontaData.setContent(content);
						String mainPic = xmlPullParser.getAttributeValue(null,
								"commoditypic");
						fontaData.setCommoditypic(mainPic);
						String money = xmlPullParser.getAttributeValue(null,
								"money");
						fontaData.setMoney(money);
						String points = xmlPullParser.getAttributeValue(null,
								"points");
						fontaData.setPoints(points);
						String exchangeTypes = xmlPullParser.getAttributeValue(
								null, "exchangetype");
						// When exchangetype is missing or empty, setDetailEcTypeList is never
						// called and the FontaData keeps whatever default it has.
						if (!TextUtils.isEmpty(exchangeTypes)) {
							String[] exchangeTypeArray = exchangeTypes
									.split("\\|");
							if (null != exchangeTypeArray
									&& exchangeTypeArray.length > 0) {
								List<String> exchangeList = new ArrayList<String>();
								// Empty pieces are dropped: "a||b" splits to a, an empty string
								// and b, and yields the list [a, b].
								for (int i = 0; i < exchangeTypeArray.length; i++) {
									if (!TextUtils
											.isEmpty(exchangeTypeArray[i])) {
										exchangeList.add(exchangeTypeArray[i]);
									}
								}
								fontaData.setDetailEcTypeList(exchangeList);
							}
						}

						String commodityDesc = xmlPullParser
								.getAttributeValue(null,
										"commoditydesc");
						if (!TextUtils.isEmpty(commodityDesc)
								&& !"".equals(commodityDesc)) {
							// This uses the same pipe split as exchangetype: "x||y|" gives [x, y],
							// because split drops trailing empties and the loop drops inner ones.
							String[] descArray = commodityDesc.split("\\|");
							if (null != descArray && descArray.length > 0) {
								List<String> descList = new ArrayList<String>();
								for (int i = 0; i < descArray.length; i++) {
									if (!TextUtils.isEmpty(descArray[i])) {
										descList.add(descArray[i]);
									}
								}
								fontaData.setCommodityDescList(descList);
							}
						}
					} else if ("detailpic".equals(localName)) {
						// detailpic tags are collected anywhere in the document, not only inside
						// fontadetail, and a tag without src adds null.
						String detailPic = xmlPullParser.getAttributeValue(
								null, "src");
						detailPicList.add(detailPic);

					}
				}
				eventType = xmlPullParser.next();
			}

			fontaData.setDetailPicList(detailPicList);

			// On success obj is the FontaData and on failure it is the server message string, so
			// receivers must check what before casting.
			Message msg = Message.obtain();
			msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
			msg.obj = fontaData;
			getHandler().sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = message;
			getHandler().sendMessage(msg);
		}

	}

}
