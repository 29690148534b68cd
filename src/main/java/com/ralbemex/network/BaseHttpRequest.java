package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One HTTP request on its own thread. url is the target URL; "POST" sends createEntity(),
 * anything else is a GET. A 200 reply goes to parseResponse, another status to onErrorCode, and an
 * I/O or XML failure (or a target that is not an http URL) to onFailure with the exception's
 * simple class name. A RuntimeException from parsing ends the request with no message.
 */
public abstract class BaseHttpRequest extends Thread {
	public static final int MSG_NET_CONN_FAIL = 0x00100000;
	public static final int MSG_PARSE_RESULT_FAIL = 0x00100002;
	public static final int MSG_PARSE_RESULT_SUCCESSFUL = 0x00100005;

	protected Context context;
	protected String url;
	private Handler handler;
	private String method;
	private volatile boolean canceled = false;
	private volatile boolean running = false;

	public BaseHttpRequest(Context context, Handler handler, String method, String url) {
		this.context = context;
		this.handler = handler;
		this.method = method;
		this.url = url;
	}

	@Override
	public synchronized void start() {
		// Set before the thread runs, so a caller checking isRunning right after start sees true.
		running = true;
		super.start();
	}

	@Override
	public void run() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
		try {
			String url = getUrl();
			if (url == null || !url.startsWith("http")) {
				throw new MalformedURLException(url);
			}
			HttpUriRequest request;
			if ("POST".equals(method)) {
				HttpPost post = new HttpPost(url);
				// The entity comes first: multipart subclasses take their Content-Type header from it.
				post.setEntity(createEntity());
				request = post;
			} else {
				request = new HttpGet(url);
			}
			addHeaders(request);
			HttpResponse response = client.execute(request);
			if (isCanceled()) {
				return;
			}
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				InputStream in = response.getEntity().getContent();
				try {
					parseResponse(in);
				} finally {
					in.close();
				}
			} else {
				onErrorCode(status);
			}
		} catch (IOException e) {
			onFailure(e.getClass().getSimpleName(), e);
		} catch (XmlPullParserException e) {
			onFailure(e.getClass().getSimpleName(), e);
		} catch (RuntimeException e) {
			Log.w("BaseHttpRequest", "request ended: " + url, e);
		} finally {
			client.getConnectionManager().shutdown();
			running = false;
		}
	}

	public boolean isRunning() {
		return running;
	}

	public Context getContext() {
		return context;
	}

	public Handler getHandler() {
		return handler;
	}

	public void cancel() {
		canceled = true;
	}

	protected boolean isCanceled() {
		return canceled;
	}

	protected String getUrl() {
		return url;
	}

	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		return null;
	}

	protected void addHeaders(HttpUriRequest request) {
	}

	protected abstract void parseResponse(InputStream in) throws XmlPullParserException, IOException;

	protected abstract void onFailure(String msg, Exception e);

	protected abstract void onErrorCode(int code);
}
