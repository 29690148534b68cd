// Stand-in for AMap's CloudResult: one page of cloud points, with the query it answers.
package com.amap.api.services.cloud;

import java.util.ArrayList;

public class CloudResult {

	private final CloudSearch.Query query;
	private final int pageCount;
	private final ArrayList<CloudItem> clouds;

	CloudResult(CloudSearch.Query query, int pageCount, ArrayList<CloudItem> clouds) {
		this.query = query;
		this.pageCount = pageCount;
		this.clouds = clouds;
	}

	public CloudSearch.Query getQuery() {
		return query;
	}

	public int getPageCount() {
		return pageCount;
	}

	public ArrayList<CloudItem> getClouds() {
		return clouds;
	}
}
