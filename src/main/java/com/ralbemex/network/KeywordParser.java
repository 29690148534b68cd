package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ralbemex.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the search keywords. The reply is JSON, not XML:
 * {@code {"hotKey":["火锅","电影"],"recommendKey":["超市","加油"]}} (UTF-8). Result: a JSONObject under
 * MSG_PARSE_RESULT_GETKEYWORDS_SUCCESSFUL; a reply with neither list ->
 * MSG_PARSE_RESULT_GETKEYWORDS_FAIL; a reply that is not a JSON object -> MSG_PARSE_RESULT_FAIL;
 * transport failures and HTTP errors -> MSG_NET_CONN_FAIL (the base's 1048576).
 */
public class KeywordParser extends BaseApiRequest {
	public static final int MSG_PARSE_RESULT_GETKEYWORDS_FAIL = 0x00100003;
	public static final int MSG_PARSE_RESULT_GETKEYWORDS_SUCCESSFUL = 0x00100004;

	public KeywordParser(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	protected void parseResponse(InputStream in) throws IOException {
		Message msg = Message.obtain();
		try {
			JSONObject json = JSON.parseObject(CommonUtils.streamToString(in));
			if (json != null && (json.containsKey("hotKey") || json.containsKey("recommendKey"))) {
				msg.what = MSG_PARSE_RESULT_GETKEYWORDS_SUCCESSFUL;
				msg.obj = json;
			} else {
				msg.what = MSG_PARSE_RESULT_GETKEYWORDS_FAIL;
			}
		} catch (JSONException e) {
			msg.what = MSG_PARSE_RESULT_FAIL;
		}
		getHandler().sendMessage(msg);
	}
}
