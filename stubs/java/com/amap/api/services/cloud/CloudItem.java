// Stand-in for AMap's CloudItem: one point of a cloud table, as the stub server sends it.
package com.amap.api.services.cloud;

import com.amap.api.services.core.LatLonPoint;

import java.util.HashMap;

public class CloudItem {

	String id;
	String title;
	String snippet;
	LatLonPoint latLonPoint;
	int distance;
	HashMap<String, String> customfield = new HashMap<>();

	public String getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	/** Metres from the search centre. */
	public int getDistance() {
		return distance;
	}

	public HashMap<String, String> getCustomfield() {
		return customfield;
	}
}
