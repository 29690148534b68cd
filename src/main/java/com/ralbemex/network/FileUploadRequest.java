/*
 * Uploads a file as a multipart body together with the stored access token and app id, then reads
 * the XML reply itself. createEntity builds the body and records its Content-Type header, which
 * addHeaders later puts on the request, so createEntity has to run before addHeaders.
 * parseResponse stops at the first Resp element and sends either MSG_PARSE_RESULT_SUCCESSFUL or
 * 1048589 with desc.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbemex.util.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FileUploadRequest extends BaseApiRequest  {

	/**
	 * Path of the file sent as the upfile part; when it is null, the body carries only the two
	 * text parts.
	 */
	String filePath;
	/**
	 * Set by createEntity from the built entity, and null until then.
	 */
	private Header contentTypeHeader;
	
	public FileUploadRequest(Context context, Handler handler, String url, String filePath) {
		super(context, handler, url);
		this.filePath = filePath;
	}
	
	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity();
		// Only null is checked here; an empty path still goes to new File.
		if(null != filePath){
			File file = new File(filePath);
			FileBody fileBody = new FileBody(file);
			entity.addPart("upfile", fileBody);
		}
		// The token and app id are read from AppConfig when the body is built, so a bind that
		// stores new values must finish before this runs.
		String appId = AppConfig.getInstance(getContext()).getAppId();
		String accessToken = AppConfig.getInstance(getContext()).getAccessToken();
		FormBodyPart tokenPart = new FormBodyPart("accessToken", new StringBody(accessToken, Charset.forName("UTF-8")));
		entity.addPart(tokenPart);
		FormBodyPart appIdPart = new FormBodyPart("appId", new StringBody(appId, Charset.forName("UTF-8")));
		entity.addPart(appIdPart);
		// A multipart Content-Type carries the boundary chosen by this entity, so the header must
		// come from the same entity that is sent.
		contentTypeHeader = entity.getContentType();
		return entity;
	}
	
	
	
	@Override
	protected void addHeaders(HttpUriRequest request) {
		request.addHeader(contentTypeHeader);
	}



	@Override
	protected void parseResponse(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();  
        XmlPullParser parser = parserFactory.newPullParser();
		parser.setInput(is, "UTF-8");

        int eventType = parser.getEventType();
        String code = null;
        String desc = null;
        String tag = null;

        boolean finish = false;
        while (eventType != XmlPullParser.END_DOCUMENT && !finish) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if ("Resp".equals(tag)) {
                        code = parser.getAttributeValue(null, "code");
                        desc = parser.getAttributeValue(null, "desc");
                        // Code "1" sends MSG_PARSE_RESULT_SUCCESSFUL, and anything else,
                        // including a missing code, sends 1048589; desc is sent with both.
                        if ("1".equals(code)){
                        	Message msg = getHandler().obtainMessage();
                            msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
                            msg.obj = desc;
                            msg.sendToTarget();
                        }else{
                        	Message msg = getHandler().obtainMessage();
                            msg.what = 1048589;
                            msg.obj = desc;
                            msg.sendToTarget();
                        }
                        finish = true;
                    }
                    break;
                case XmlPullParser.END_TAG:
                case XmlPullParser.TEXT:
                default:
                        break;
            }//end switch
            if (!finish) {
                eventType = parser.next();
            }
        }//end while
	}

}
