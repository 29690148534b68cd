package com.ralbemex.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralbemex.util.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * POSTs form parameters to url and treats the reply as an image. If decoding fails, the bytes are
 * read as an XML Resp reply instead.
 */
public class ImageLoadTask extends AsyncTask<String, Integer, byte[]> {
	// 1、将servlet返回的输入流变成输出流
	// 2、将 输出流转换为Stream
	// 3、将Stream转换成Bitmap并设置到imageview中

	private Context context;
	private String bankId;
	private ImageView imageView;
	String url;
	private boolean loading = false;
	private int statusCode;
	private HashMap<String, String> params;

	@Override
	protected byte[] doInBackground(String... urls) {
		return fetchBytes(urls);
	}

	@Override
	protected void onPostExecute(byte[] data) {
		handleBytes(data);
	}

	/**
	 * Loads straight into img. No callback is called unless one is set later with setCallback.
	 */
	public ImageLoadTask(Context context, String url, String bankId, ImageView img) {
		this.context = context;
		this.bankId = bankId;
		imageView = img;
		loading = false;
		this.url = url;
		params = new HashMap<String, String>();
		params.put("appId", AppConfig.getInstance(this.context).getAppId());
		params.put("bankId", bankId);
		params.put("accessToken", AppConfig.getInstance(this.context).getAccessToken());
	}
	
	/**
	 * The caller supplies every form parameter. With no image view, results arrive only through
	 * the callback.
	 */
	public ImageLoadTask(Context context, String url, HashMap<String, String> parameters, ImageLoadCallback callback){
		this.context = context;
		this.url = url;
		this.params = parameters;
		this.callback = callback;
	}
	
	private ImageLoadCallback callback;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (null != callback) {
			callback.onStart();
		}
	}

	/**
	 * The urls passed to execute are ignored; the constructor's url is used. Returns null for an
	 * empty url, an encoding error, any network failure or a status other than 200.
	 */
	protected byte[] fetchBytes(String... url) {
		byte data[] = null;
		if(TextUtils.isEmpty(this.url)){
			return data;
		}
		ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			paramsList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(this.url);
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsList, "UTF-8");
			post.setEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			return data;
		}

		try {
			HttpResponse response = client.execute(post);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				data = EntityUtils.toByteArray(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			// request failed; data stays null
		} catch (IOException e) {
			// request failed; data stays null
		} finally {
			client.getConnectionManager().shutdown();
		}
		return data;
	}
	

	protected void handleBytes(byte[] data) {
		super.onPostExecute(data);
		if(null == data){
            if (null != callback) {
                callback.onFailure();
            }
		}else {
			try {
				// decodeByteArray returns null for bytes it cannot decode. The image view then
				// gets a null bitmap and the callback gets the outcome of the XML reply below.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if(null != imageView){
					imageView.setImageBitmap(bitmap);
				}
				if(null != callback){
					if(null != bitmap){
						callback.onLoaded(bitmap);
					}else {
						throw new IllegalArgumentException("not an image");
					}
				}
			} catch (Exception e) {
				// not an image: read the server's XML reply instead
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				XmlPullParserFactory factory;
				try {
					factory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = factory.newPullParser();
					parser.setInput(bis, "UTF-8");
					int eventType = parser.nextTag();
					String tag;
					if(XmlPullParser.START_TAG == eventType){
						tag = parser.getName();
						if(tag.equals("Resp")){
							String code = parser.getAttributeValue(null, "code");
							String desc = parser.getAttributeValue(null, "desc");
							// Any code other than "1", a missing one included, is reported as
							// failure.
							if(TextUtils.isEmpty(code) || !"1".equals(code)){
								if(null != callback){
									callback.onFailure();
								}
								return;
							}
							if(null != callback){
								callback.onSuccess();
							}
						}
					}
				} catch (XmlPullParserException | IOException e1) {
					if (null != callback) {
						callback.onFailure();
					}
					return;
				}
			}
		}
	}
	
	public interface ImageLoadCallback {
		void onSuccess();
        void onLoaded(Bitmap bitmap);
        void onFailure();
        void onStart();
    }

	public void setCallback(ImageLoadCallback callback) {
		this.callback = callback;
	}
}
