/*
 * Sends the shared default form parameters and reads an XML reply whose root Resp tag the base
 * class has already checked. The attributes of an info element go to the handler as a string map
 * under MSG_PARSE_RESULT_SUCCESSFUL. Row elements under banks and businesses add their ids to two
 * lists. Once the banks list exists, every end tag joins the bank ids with "#" and stores the
 * result through AppConfig.setBankIds.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbemex.util.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BankBusinessListRequest extends BaseApiRequest {
	/**
	 * Created only when a banks start tag is seen. Until then it is null, which keeps the END_TAG
	 * branch from writing anything.
	 */
	private List<String> bankIds;
	private List<String> businessIds;
	/**
	 * Holds bankTag or businessTag for the last section opened and is not cleared at that
	 * section's end tag. A row after the banks element closes therefore still counts as a bank
	 * until businesses opens, and a row before either section is ignored.
	 */
	private String currentSection;
	private String bankTag = "banks";
	private String businessTag = "businesses";

	public BankBusinessListRequest(Context con, Handler handler,
			String url) {
		super(con, handler, url);
	}

	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getRequestParams();
		return new UrlEncodedFormEntity(params, HTTP.UTF_8);
	}

	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(pullParser, code, desc);
		int event = pullParser.getEventType();
		while (XmlPullParser.END_DOCUMENT != event) {
			String tag = pullParser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// parseBody starts on the root tag, so this branch sees Resp first. A code other
				// than "1" posts desc under RSL_LOAD_DATA_FAILED and stops parsing.
				if ("Resp".equals(tag)) {
					if (!"1".equals(code)) {
						Message mess = getHandler().obtainMessage();
						mess.what = AppConfig.RSL_LOAD_DATA_FAILED;
						mess.obj = desc;
						mess.sendToTarget();
						return;
					}
				}else if("info".equals(tag)){
					// A missing attribute comes back as null and goes into the map as a null
					// value.
					String userName = pullParser.getAttributeValue(null, "cusername");
					String nickname = pullParser.getAttributeValue(null, "cnickid");
					String phone = pullParser.getAttributeValue(null,
							"cphone");
					String avatarUrl = pullParser.getAttributeValue(null,
							"ctinyurl");
					String cardcount = pullParser.getAttributeValue(null,
							"cards");
					HashMap<String, String> userinfo = new HashMap<String, String>();
					userinfo.put("nickname", nickname);
					userinfo.put("phone", phone);
					userinfo.put("avatarurl", avatarUrl);
					userinfo.put("cardcount", cardcount);
					userinfo.put("username", userName);
					Message mess = getHandler().obtainMessage();
					mess.what = MSG_PARSE_RESULT_SUCCESSFUL;
					mess.obj = userinfo;
					mess.sendToTarget();
				} else if ("banks".equals(tag)) {
					currentSection = bankTag;
					bankIds = new ArrayList<String>();
				} else if ("businesses".equals(tag)) {
					currentSection = businessTag;
					businessIds = new ArrayList<String>();
				} else if ("row".equals(tag)) {
					if (bankTag.equals(currentSection)) {
						String bankId = pullParser.getAttributeValue(null,
								"ibankid");
						bankIds.add(bankId);
					} else if (businessTag.equals(currentSection)) {
						String businessId = pullParser.getAttributeValue(null,
								"ibusinessid");
						businessIds.add(businessId);
					}
				}

				break;
			case XmlPullParser.END_TAG:
				tag = pullParser.getName();
				// Runs on every end tag, so the stored string is rewritten as rows arrive, and the
				// last write holds every bank id. Example: rows with ibankid 3 and 7 build "3#7#",
				// the trailing # is removed and "3#7" is stored; an empty list stores "".
				if (bankIds != null) {
					StringBuilder bankJoin = new StringBuilder();
					for (String s : bankIds) {
						bankJoin.append(s);
						bankJoin.append("#");
					}
					int lastindex = bankJoin.lastIndexOf("#");
					if(lastindex != -1){
						bankJoin.deleteCharAt(lastindex);
					}
					AppConfig.getInstance(getContext()).setBankIds(bankJoin.toString());
				}
				break;
			}
			event = pullParser.next();
		}
	}
}
