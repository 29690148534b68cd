/*
 * Uploads a picture with form fields as a multipart body and reports the reply's result code. The
 * params map supplies both the picture path, under the key picturePath, and every text part.
 * createEntity records the body's Content-Type for addHeaders, so it must run first.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PicUploadRequest extends BaseApiRequest{
	private String picturePath;
	private Map<String, String> params;
	private Header contentTypeHeader;
	
	public PicUploadRequest(Context context, Handler handler, String url, Map<String, String> params){
		super(context, handler, url);
		this.params = params;
		// params must not be null here, because get is called on it directly.
		picturePath = params.get("picturePath");
	}
	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity();
		if(null != picturePath && !"".equals(picturePath)){
			File file = new File(picturePath);
			if(file.exists()){
				// A path that does not point to an existing file adds no pic part, and the upload
				// goes on with the text parts only.
				entity.addPart("pic", new FileBody(file));
			}
		}
		if(null != params && !params.isEmpty()){
			Set<String> it = params.keySet();
			// Every entry is sent, including picturePath itself, so the server also gets the path
			// as a text field.
			for (String key : it) {
				String value = params.get(key);
				entity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
			}
		}
		contentTypeHeader = entity.getContentType();
		return entity;
	}
	@Override
	protected void addHeaders(HttpUriRequest request) {
		request.addHeader(contentTypeHeader);
	}

	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, desc);
		// When there is no code, no message is sent at all.
		if(TextUtils.isEmpty(code)){
			return;
		}
		
		Message msg = Message.obtain();
		if("1".equals(code)){ //成功
			msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
		}else{ //失败
			msg.what = MSG_NET_CONN_FAIL;
		}
		msg.obj = desc;
		getHandler().sendMessage(msg);
	}

}
