/*
 * Fetches a list of bank rows, each with a bank id, name, two counts and a link. The request adds
 * the stored appId and accessToken to the base parameters. The reply's row elements become
 * OpenCardData objects, which are sent to the Handler as one list. The constructor takes no
 * parameters, so the form body holds what getRequestParams returns plus the two credentials.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralbemex.data.OpenCardData;
import com.ralbemex.util.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCardListTask extends BaseApiRequest {

	public OpenCardListTask(Context ctx, Handler handler, String url){
		super(ctx, handler, url);
	}

	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		// The credentials are appended to the list that getRequestParams returns, after its own
		// entries.
		ArrayList<BasicNameValuePair> paramList = getRequestParams();
		String appId = AppConfig.getInstance(getContext()).getAppId();
		String accessToken = AppConfig.getInstance(getContext()).getAccessToken();
		paramList.add(new BasicNameValuePair("appId", appId));
		paramList.add(new BasicNameValuePair("accessToken", accessToken));
		Log.d("DoOpenCardThread","appId="+appId);
		// Values are form-encoded as UTF-8 so that non-ASCII parameter values are sent intact.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramList, HTTP.UTF_8);
		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		// An empty code counts as success. The list goes out under MSG_PARSE_RESULT_SUCCESSFUL even
		// when empty; any other code sends desc under MSG_NET_CONN_FAIL.
		if(TextUtils.isEmpty(code) || "1".equals(code)){
			// Parsing continues from wherever the parser was left before this call, so only rows
			// after that point are seen.
			int type = parser.getEventType();
			OpenCardData openCardData = null;
			List<OpenCardData> openCardDataList = new ArrayList<OpenCardData>();
			while (type != XmlPullParser.END_DOCUMENT){
				String tag = parser.getName();
				switch (type){
					case XmlPullParser.START_TAG:
						if("row".equals(tag)){
							openCardData = new OpenCardData();
							openCardData.setBankId(parser.getAttributeValue(null,"ibankid"));
							// All fields are kept as strings with no parsing, so a missing
							// attribute becomes null rather than an exception.
							openCardData.setApplyNum(parser.getAttributeValue(null,"ipeoplenum"));
							openCardData.setBankName(parser.getAttributeValue(null,"cbankname"));
							openCardData.setSaleNum(parser.getAttributeValue(null,"icheapnum"));
							openCardData.setLinkUrl(parser.getAttributeValue(null,"cardaddr"));
							openCardDataList.add(openCardData);
						}
						break;
				}
				type = parser.next();
			}
			Message msg = getHandler().obtainMessage();
			msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
			// The list object itself is the obj; no page numbers are sent with it.
			msg.obj = openCardDataList;
			getHandler().sendMessage(msg);
		}else{
			Message msg = getHandler().obtainMessage();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		}
	}
}
