/*
 * Searches a cloud table for offers that match CreditSaleActivity.searchKey within a radius of a
 * centre point, and shows them as map markers. refresh() marks the markers stale and, if the page
 * is visible, sends code 1001 to LbsMapHandler, which triggers refreshMarkers. The search runs
 * asynchronously; onCloudSearched redraws the map only for the reply to the latest query and
 * records each marker's store id. Tapping a marker opens its info window, and tapping the window
 * opens ShopDetailActivity. The MapView gets the fragment's lifecycle calls forwarded to it.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.cloud.CloudItem;
import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.cloud.CloudResult;
import com.amap.api.services.cloud.CloudSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.ralbemex.data.POISearchkeyData;
import com.ralbemex.data.RalbemexMap;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.HashMap;

/**
 * The map page of CreditSaleActivity: the offers that match CreditSaleActivity.searchKey around
 * the centre point, as markers. refresh() marks the markers stale; LbsMapHandler searches again
 * (code 1001) once the page is shown.
 */
public class FragmentLBSMap extends Fragment implements CloudSearch.OnCloudSearchListener,
		AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener {
	private MapView mapView;
	AMap aMap;
	private CloudSearch cloudSearch;
	/**
	 * The latest query sent; replies to any other query are ignored.
	 */
	private CloudSearch.Query searchQuery;
	/** True until the markers show the current search key. */
	boolean pendingRefresh = true;
	final Handler handler = new LbsMapHandler(this);
	/** The store id of each marker. */
	private final HashMap<Marker, String> markerStores = new HashMap<Marker, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_lbsmap, container, false);
		mapView = (MapView) v.findViewById(R.id.lbsmap_mapview);
		// The MapView needs the saved state and these lifecycle calls forwarded to it, or the map
		// is not restored or drawn.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
		cloudSearch = new CloudSearch(getActivity());
		cloudSearch.setOnCloudSearchListener(this);
		// A page that is not visible leaves pendingRefresh true and does not search yet.
		if (getUserVisibleHint()) {
			handler.sendEmptyMessage(1001);
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mapView.onDestroy();
	}

	/** The search key or the location changed: search again now if the map is shown, else when it is. */
	public void refresh() {
		pendingRefresh = true;
		if (getUserVisibleHint()) {
			handler.sendEmptyMessage(1001);
		}
	}

	/** Searches the first page of offers around the centre, as FragmentLBSList does. */
	void refreshMarkers() {
		POISearchkeyData searchKey = CreditSaleActivity.searchKey;
		LatLonPoint centerPoint = null;
		// The radius, in metres, is capped at 50000. In nearby mode a search radius of 3000 gives
		// 3000, and 80000 gives 50000; otherwise the search is centred on the saved location with
		// the full 50000.
		int distance = 50000;
		if (AppConfig.getInstance(getActivity()).isNearbySearch()) {
			centerPoint = FragmentMain.currentLatLonPoint;
			distance = Math.min(50000, searchKey.getSearchR());
		} else {
			centerPoint = CommonUtils.toLatLonPoint(CommonUtils.parseLatLng(AppConfig.getInstance(getActivity()).getLocation()));
		}
		// With no centre point nothing is searched and pendingRefresh stays true, so a later
		// refresh tries again.
		if (centerPoint == null) {
			return;
		}
		pendingRefresh = false;
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude()), 14));
		try {
			searchQuery = new CloudSearch.Query("YOUR_CLOUD_TABLE_ID", bankKeywords(searchKey.getBankKey()),
					new CloudSearch.SearchBound(centerPoint, distance));
			// Filters are nested: the second channel level applies only when the first is set, the
			// district only with a city, and the zone only with a district.
			if (!TextUtils.isEmpty(searchKey.getChannelKeyLv1())) {
				searchQuery.addFilterString("ipcategoryid", searchKey.getChannelKeyLv1());
				if (!TextUtils.isEmpty(searchKey.getChannelKeyLv2())) {
					searchQuery.addFilterString("icategoryid", searchKey.getChannelKeyLv2());
				}
			}
			if (!TextUtils.isEmpty(searchKey.getCityKey())) {
				searchQuery.addFilterString("icityid", searchKey.getCityKey());
				if (!TextUtils.isEmpty(searchKey.getPositionKeyLv1())) {
					searchQuery.addFilterString("idistrictid", searchKey.getPositionKeyLv1());
					if (!TextUtils.isEmpty(searchKey.getPositionKeyLv2())) {
						searchQuery.addFilterString("izoneid", searchKey.getPositionKeyLv2());
					}
				}
			}
			if (!TextUtils.isEmpty(searchKey.getTypeKey())) {
				searchQuery.addFilterString("cptype", searchKey.getTypeKey());
			}
			// Only the first page, 10 offers, is requested, so at most 10 markers are shown.
			searchQuery.setPageSize(10);
			searchQuery.setPageNum(0);
			// Nearby mode also adds a sort rule to the query.
			if (AppConfig.getInstance(getActivity()).isNearbySearch()) {
				searchQuery.setSortingrules(new CloudSearch.Sortingrules(1));
			}
		} catch (AMapException e) {
			e.printStackTrace();
		}
		cloudSearch.searchCloudAsyn(searchQuery);
	}

	/** The bank key as cloud keywords: the followed banks' short names joined by '|'. */
	private String bankKeywords(String bankKey) {
		// Any key other than FOCUSBANK_KEY is used as is, and null becomes "". For the followed
		// banks, saved ids "3#7" become the two banks' short names joined as "A|B"; with no saved
		// ids the keywords are "".
		if (!"FOCUSBANK_KEY".equals(bankKey)) {
			return bankKey == null ? "" : bankKey;
		}
		StringBuilder names = new StringBuilder();
		String ids = AppConfig.getInstance(getActivity()).getFocusBankIds();
		if (!TextUtils.isEmpty(ids)) {
			for (String id : ids.split("#")) {
				names.append(names.length() > 0 ? "|" : "").append(RalbemexMap.getBankInfoById(id).getShortName());
			}
		}
		return names.toString();
	}

	@Override
	public void onCloudSearched(CloudResult result, int rCode) {
		if (!isAdded()) {
			return;
		}
		// On a failed search the old markers stay and only a toast is shown.
		if (rCode != 0) {
			Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the reply to the latest search replaces the markers.
		if (result == null || !result.getQuery().equals(searchQuery)) {
			return;
		}
		// The map and the marker-to-store table are cleared together, so no old marker keeps a
		// store id.
		aMap.clear();
		markerStores.clear();
		for (CloudItem item : result.getClouds()) {
			MarkerOptions options = new MarkerOptions();
			options.anchor(0.5f, 1);
			options.icon(BitmapDescriptorFactory.fromResource(R.drawable.lbsmap_target));
			options.position(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
			options.title(item.getTitle());
			String storeId = item.getCustomfield().get("store_id");
			// A result without a store_id field is linked by its cloud item id instead.
			markerStores.put(aMap.addMarker(options), TextUtils.isEmpty(storeId) ? item.getID() : storeId);
		}
	}

	@Override
	public void onCloudItemDetailSearched(CloudItemDetail detail, int rCode) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		// Returning true consumes the tap, so only the info window opens and the map's default
		// marker handling is skipped.
		return true;
	}

	/** The shop's window opens its detail page. */
	@Override
	public void onInfoWindowClick(Marker marker) {
		// A marker not recorded by the last search has no id and opens nothing.
		String storeId = markerStores.get(marker);
		if (storeId != null) {
			Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
			intent.putExtra("STORE_ID", storeId);
			startActivity(intent);
		}
	}
}
