package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.MainQuickData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads the points-shop filter: banks and the item categories of each bank. Reply:
 * {@code <Resp code="1" desc=""><BankItem BankName="招商银行" BankId="21"><Category cname="数码"
 * ccategory="3"/>...</BankItem>...</Resp>} (a Category belongs to the BankItem before it).
 * 1201 obj HashMap&lt;MainQuickData, List&lt;MainQuickData&gt;&gt; in reply order, bank {title,
 * target=BankId} -> categories {title=cname, target=ccategory}; code other than 1 ->
 * MSG_NET_CONN_FAIL obj desc.
 */
public class BankListLoader extends BaseApiRequest {

	public BankListLoader(Context context, Handler handler, String url, HashMap<String, String> params) {
		super(context, handler, url, params);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		if (TextUtils.isEmpty(code) || "1".equals(code)) {
			int event = parser.getEventType();
			HashMap<MainQuickData, List<MainQuickData>> banks = new LinkedHashMap<MainQuickData, List<MainQuickData>>();
			List<MainQuickData> categories = null;
			while (XmlPullParser.END_DOCUMENT != event) {
				String name = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if ("BankItem".equals(name)) {
						MainQuickData bank = new MainQuickData();
						bank.setTitle(parser.getAttributeValue(null, "BankName"));
						bank.setTarget(parser.getAttributeValue(null, "BankId"));
						categories = new ArrayList<MainQuickData>();
						banks.put(bank, categories);
					} else if ("Category".equals(name) && categories != null) {
						MainQuickData category = new MainQuickData();
						category.setTitle(parser.getAttributeValue(null, "cname"));
						category.setTarget(parser.getAttributeValue(null, "ccategory"));
						categories.add(category);
					}
				}
				event = parser.next();
			}
			Message msg = Message.obtain();
			msg.what = 1201;
			msg.obj = banks;
			getHandler().sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		}
	}
}
