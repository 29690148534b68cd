// Stand-in for AMap's cloud search server: asks the project's stub server (POST <base>cloudSearch) and answers on the main thread.
package com.amap.api.services.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * The stub server answers on its cloudSearch path (stubs/server, Catalog). The base URL is the
 * "Userinfo" setting "server_base", else the app's string resource "server_base". Code 0 is
 * success; 27 is a network or reply error.
 */
public class CloudSearch {

	public interface OnCloudSearchListener {

		void onCloudSearched(CloudResult result, int errorCode);

		void onCloudItemDetailSearched(CloudItemDetail detail, int errorCode);
	}

	public static class SearchBound {

		private final LatLonPoint center;
		private final int radius;
		private final String city;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radius = radiusInMeters;
			this.city = null;
		}

		public SearchBound(String city) {
			this.center = null;
			this.radius = 0;
			this.city = city;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof SearchBound)) {
				return false;
			}
			SearchBound other = (SearchBound) o;
			return radius == other.radius && Objects.equals(center, other.center)
					&& Objects.equals(city, other.city);
		}

		@Override
		public int hashCode() {
			return Objects.hash(center, radius, city);
		}
	}

	/** 1 sorts by distance from the centre, 0 by weight. */
	public static class Sortingrules {

		private final int type;

		public Sortingrules(int type) {
			this.type = type;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Sortingrules && ((Sortingrules) o).type == type;
		}

		@Override
		public int hashCode() {
			return type;
		}
	}

	public static class Query {

		private final String tableId;
		private final String query;
		private final SearchBound bound;
		private final List<String> filters = new ArrayList<>();
		private int pageSize = 20;
		private int pageNum = 0;
		private Sortingrules sortingrules;

		public Query(String tableId, String query, SearchBound bound) throws AMapException {
			this.tableId = tableId;
			this.query = query;
			this.bound = bound;
		}

		public void addFilterString(String key, String value) {
			filters.add(key + ":" + value);
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** 0 is the first page. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setSortingrules(Sortingrules sortingrules) {
			this.sortingrules = sortingrules;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Query)) {
				return false;
			}
			Query other = (Query) o;
			return pageSize == other.pageSize && pageNum == other.pageNum
					&& Objects.equals(tableId, other.tableId) && Objects.equals(query, other.query)
					&& Objects.equals(bound, other.bound) && filters.equals(other.filters)
					&& Objects.equals(sortingrules, other.sortingrules);
		}

		@Override
		public int hashCode() {
			return Objects.hash(tableId, query, bound, filters, pageSize, pageNum, sortingrules);
		}
	}

	/** The network error code of AMap's search SDKs. */
	private static final int CODE_NET_ERROR = 27;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnCloudSearchListener listener;

	public CloudSearch(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setOnCloudSearchListener(OnCloudSearchListener listener) {
		this.listener = listener;
	}

	public void searchCloudAsyn(final Query query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CloudResult result = null;
				int code = 0;
				try {
					result = search(query);
				} catch (Exception e) {
					// Any failure gives the same code 27 with a null result here: the network, a
					// reply other than HTTP 200, unparsable JSON, or no "server_base" in either
					// the setting or the resources. The AMap SDK reports different error codes for
					// different failures.
					code = CODE_NET_ERROR;
				}
				final CloudResult searchResult = result;
				final int errorCode = code;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onCloudSearched(searchResult, errorCode);
						}
					}
				});
			}
		}).start();
	}

	private CloudResult search(Query query) throws Exception {
		StringBuilder form = new StringBuilder();
		addField(form, "tableid", query.tableId);
		addField(form, "keywords", query.query);
		addField(form, "filters", TextUtils.join("+", query.filters));
		if (query.bound.center != null) {
			addField(form, "lat", "" + query.bound.center.getLatitude());
			addField(form, "lng", "" + query.bound.center.getLongitude());
			addField(form, "radius", "" + query.bound.radius);
		} else {
			addField(form, "city", query.bound.city);
		}
		if (query.sortingrules != null) {
			addField(form, "sort", "" + query.sortingrules.type);
		}
		addField(form, "pn", "" + query.pageNum);
		addField(form, "ps", "" + query.pageSize);

		JSONObject reply = new JSONObject(post(baseUrl() + "cloudSearch", form.toString()));
		ArrayList<CloudItem> clouds = new ArrayList<>();
		JSONArray items = reply.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject json = items.getJSONObject(i);
			CloudItem item = new CloudItem();
			item.id = json.optString("id");
			item.title = json.optString("title");
			item.snippet = json.optString("snippet");
			item.latLonPoint = new LatLonPoint(json.optDouble("lat"), json.optDouble("lng"));
			item.distance = json.optInt("distance");
			JSONObject fields = json.optJSONObject("fields");
			if (fields != null) {
				Iterator<String> keys = fields.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					item.customfield.put(key, fields.optString(key));
				}
			}
			clouds.add(item);
		}
		return new CloudResult(query, reply.optInt("pageCount"), clouds);
	}

	private String baseUrl() {
		String base = context.getSharedPreferences("Userinfo", Context.MODE_PRIVATE).getString("server_base", null);
		if (TextUtils.isEmpty(base)) {
			base = context.getString(context.getResources().getIdentifier("server_base", "string",
					context.getPackageName()));
		}
		return base;
	}

	private static void addField(StringBuilder form, String name, String value)
			throws UnsupportedEncodingException {
		if (value == null) {
			return;
		}
		if (form.length() > 0) {
			form.append('&');
		}
		form.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	private static String post(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
