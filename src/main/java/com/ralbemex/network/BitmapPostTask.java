/*
 * POSTs a form built from a string map to a fixed URL on a background thread and hands the reply
 * to a BitmapLoadCallback on the UI thread. onPreExecute fires onStart. fetchBytes runs in
 * doInBackground and records the HTTP status in statusCode. handleBytes runs from onPostExecute
 * and picks onLoaded, onSuccess or onFailure from the bytes and that status. The callback must be
 * set before execute for onStart to fire, because onPreExecute reads it first.
 */
package com.ralbemex.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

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

public class BitmapPostTask extends AsyncTask<String, Integer, byte[]> {
    private Context context;
    HashMap<String, String> params;
    String url;
    /**
     * Written by fetchBytes on the worker thread and read by handleBytes afterwards. It stays 0
     * when no response was received, and handleBytes treats that as failure.
     */
    private int statusCode;
    private Handler handler;

    @Override
    protected byte[] doInBackground(String... urls) {
        return fetchBytes(urls);
    }

    @Override
    protected void onPostExecute(byte[] data) {
        handleBytes(data);
    }

    public BitmapPostTask(Context context, Handler handler, HashMap<String, String> params, String url) {
        this.context = context;
        this.handler = handler;
        this.params = params;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != callback) {
            callback.onStart();
        }
    }

    /**
     * The url argument from execute is ignored; the constructor's url is used. Returns null on an
     * encoding error, any network failure or a status other than 200.
     */
    protected byte[] fetchBytes(String... url) {

        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // String.valueOf turns a null map value into the text "null", so a key mapped to null
            // is still sent with that text.
            paramsList.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
        }
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(this.url);
        byte[] bytes = null;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsList, "UTF-8");
            post.setEntity(entity);
        } catch (UnsupportedEncodingException e1) {
            return bytes;
        }

        try {
            HttpResponse response = client.execute(post);
            statusCode = response.getStatusLine().getStatusCode();
            // Only a 200 reply keeps its body. A 304 or any other status leaves bytes null but
            // statusCode set, and handleBytes uses that status to choose between onSuccess and
            // onFailure.
            if (statusCode == HttpStatus.SC_OK) {
                bytes = EntityUtils.toByteArray(response.getEntity());
            }
        } catch (ClientProtocolException e) {
            // request failed; bytes stays null
        } catch (IOException e) {
            // request failed; bytes stays null
        } finally {
            client.getConnectionManager().shutdown();
        }
        return bytes;
    }

    protected void handleBytes(byte[] data) {
        super.onPostExecute(data);
        if (null == data) {
            if (null != callback) {
                // A 304 reply, or a 200 whose body came back null, is reported as success with no
                // image. A 404, or a status of 0 left by a failed request, reaches onFailure.
                if (statusCode == 200 || statusCode == 304) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        } else {
            try {
                // Bytes that decode to no bitmap, such as a text reply, fall to onSuccess rather
                // than onFailure. Exceptions thrown here or by the callback are only printed.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (null != bitmap) {
                    callback.onLoaded(bitmap);
                } else {
                    if (null != callback) {
                        callback.onSuccess();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BitmapLoadCallback callback;

    public interface BitmapLoadCallback {
        void onSuccess();

        void onLoaded(Bitmap bitmap);

        void onFailure();

        void onStart();
    }

    public void setCallback(BitmapLoadCallback callback) {
        this.callback = callback;
    }
}
