/*
 * Shows a shop on an AMap 2D map next to the user's stored city position, and plans a bus, driving
 * or walking route between the two. onCreate reads the shop's coordinates, name and address from
 * the launching intent and builds the map once in initMap. When a stored position exists, it then
 * calls updateTravelMode, which highlights the chosen mode, shows progress and calls searchRoute.
 * The asynchronous request ends in one of three route callbacks, each of which hides the progress,
 * clears the map and draws the first returned path. travelMode is the shared state read by the
 * search, the callbacks and the info-window adapter.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.ralbemex.ui.FlowView;
import com.ralbemex.ui.MyHorizontalScrollView;
import com.huishuakapa33.credit.R;

import java.util.List;

/**
 * The activity is its own click listener, info-window adapter, marker listener and route-search
 * listener, so every map and search event arrives in the methods below.
 */
public class LBSMapActivity extends BaseActivity implements View.OnClickListener,
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener,
		RouteSearch.OnRouteSearchListener{
	
	private MapView mapView;
	
	AMap aMap;
	
	private UiSettings uiSettings;

	private ImageView carIcon;
	private TextView carText;

	private ImageView busIcon;
	private TextView busText;

	private ImageView walkIcon;
	private TextView walkText;
	
	private MyHorizontalScrollView scrollView;

	/**
	 * Added by initMap; the first aMap.clear() in a route callback removes them, and after that
	 * only what the route overlay draws stays on the map.
	 */
	private Marker startMarker, targetMarker;
	/**
	 * startLatLng is parsed from the stored city GPS string, or from an empty string when none is
	 * stored; targetLatLng comes from the GPS_VALUE extra. initMap and searchRoute both check them
	 * for null.
	 */
	private LatLng startLatLng, targetLatLng;
	
	private String gpsValue;
	private String shopName;
	private String shopAddress;
	private String myLocation;
	
	/**
	 * Index of the path on display; each successful bus or driving result resets it to 0, matching
	 * the first path, which is the one drawn.
	 */
	protected int pathIndex;
	
	/**
	 * 公交路径规划结果
	 */
	BusRouteResult busRouteResult;
	
	/**
	 * 驾车路径规划结果
	 */
	private DriveRouteResult driveRouteResult;
	
	/**
	 * 步行路径规划结果
	 */
	private WalkRouteResult walkRouteResult;
	
	
	/**
	 * 控制路径规划策略
	 */
	private int busStrategy = 0;
	
	private int driveStrategy = 0;
	
	private int walkStrategy = 0;
	
	/**
	 * 路径规划搜索
	 */
	private RouteSearch routeSearch;
	
	/**
	 * 1 is bus, 2 driving and 3 walking, as dispatched in searchRoute and updateTravelMode;
	 * onClick sets it before each search, and getInfoWindow and the driving callback read it.
	 */
	private int travelMode = 1;
	
	FlowView flowView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lbsmap);
		gpsValue = getIntent().getStringExtra("GPS_VALUE");
		shopName = getIntent().getStringExtra("SHOP_NAME");
		shopAddress = getIntent().getStringExtra("SHOP_ADDRESS");
		// Without a stored GPS position, the start string is empty and the route search further
		// down is skipped on launch; the user can still start one by picking a mode.
		if (AppConfig.getInstance(this).hasGps()) {
			myLocation = AppConfig.getInstance(this).getCityGps();
		} else {
			myLocation = "";
		}
		findViewById(R.id.other_map).setOnClickListener(this);
		startLatLng = CommonUtils.parseLatLng(myLocation);
		targetLatLng = CommonUtils.parseLatLng(gpsValue);
		travelMode = 1;
		carIcon = (ImageView) findViewById(R.id.lbsmap_car);
		carText = (TextView) findViewById(R.id.lbsmap_car_text);
		carIcon.setOnClickListener(this);
		carText.setOnClickListener(this);
		busIcon = (ImageView) findViewById(R.id.lbsmap_bus);
		busText = (TextView) findViewById(R.id.lbsmap_bus_text);
		busIcon.setOnClickListener(this);
		busText.setOnClickListener(this);
		walkIcon = (ImageView) findViewById(R.id.lbsmap_walk);
		walkText = (TextView) findViewById(R.id.lbsmap_walk_text);
		walkIcon.setOnClickListener(this);
		walkText.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.lbsmap_mapview);
		scrollView = (MyHorizontalScrollView) findViewById(R.id.map_horizontal_scrollView);
		flowView = (FlowView) findViewById(R.id.map_flow);
		findViewById(R.id.lbsmap_back).setOnClickListener(this);
		// mapView.onCreate must run before initMap, which reads the map from the view. The camera
		// move after initMap relies on aMap being set, since moveCamera does nothing while it is
		// null.
		mapView.onCreate(savedInstanceState);
		initMap();
		// Centres on the shop at zoom 16; with no shop coordinates only the zoom is applied.
		moveCamera(16f, targetLatLng);
		if (AppConfig.getInstance(this).hasGps()) {
			updateTravelMode();
		}
		scrollView.setOnScrollCompleteListener(new ScrollCompleteListener(this));
	}
	
	/**
	 * This and the next three overrides forward each lifecycle event to the MapView, which needs
	 * them to manage its own resources and saved state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	/**
	 * Builds a zoom-only update when target is null, otherwise an update that centres on target at
	 * that zoom; for example (16f, null) keeps the current centre and sets zoom 16.
	 */
	private void moveCamera(float zoom, LatLng target) {
		if (aMap != null) {
			CameraUpdate cameraUpdate = null;
			if (target == null) {
				cameraUpdate = CameraUpdateFactory.zoomTo(zoom);
			} else {
				cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, zoom);
			}
			aMap.moveCamera(cameraUpdate);
		}
	}

	/**
	 * The body runs only while aMap is null, so only once. routeSearch is created here, so
	 * searchRoute must not run before this method. Markers are added only for non-null positions,
	 * anchored at the horizontal centre and bottom edge so the icon's tip sits on the point.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			uiSettings = aMap.getUiSettings();
			
			routeSearch = new RouteSearch(this);

			/**
			 * 在activity中设置监听
			 */
			routeSearch.setRouteSearchListener(this);
			
			aMap.setOnMarkerClickListener(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setInfoWindowAdapter(this);
			
			initMapSettings();// 初始化地图设置
			if (startLatLng != null) {
				MarkerOptions startOption = new MarkerOptions();
				startOption.anchor(0.5f, 1);
				startOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.lbsmap_start));
				startOption.position(startLatLng);
				startOption.title("您的位置");
				startMarker = aMap.addMarker(startOption);
				startMarker.showInfoWindow();
			}
			if (targetLatLng != null) {
				MarkerOptions targetOption = new MarkerOptions();
				targetOption.anchor(0.5f, 1);
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.lbsmap_target);
				targetOption.icon(bitmapDescriptor);
				targetOption.position(targetLatLng);
				targetOption.title(shopName);
				targetMarker = aMap.addMarker(targetOption);
				targetMarker.showInfoWindow();
				
			}
		}
	}

	/**
	 * 初始化地图设置
	 */
	private void initMapSettings() {
		// 默认显示比例尺
		uiSettings.setScaleControlsEnabled(true);
		// 默认显示指南针
		uiSettings.setCompassEnabled(true);
		CameraUpdate zoom = CameraUpdateFactory.zoomTo(16);
		aMap.moveCamera(zoom);
	}
	
	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRoute(LatLonPoint fromPoint, LatLonPoint toPoint ) {
		// With a missing endpoint no request is sent, so none of the route callbacks will run and
		// the progress shown by updateTravelMode is hidden here.
		if(fromPoint == null || toPoint == null){
			hideProgress();
			return;
		}
		// Only the bus query uses the city code; when none is stored, a fixed default code is
		// used.
		String cityCode = AppConfig.getInstance(this).getCityCode();
		if (TextUtils.isEmpty(cityCode)) {
			cityCode = "021";
		}
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
		
		// 公交路径规划
		if(travelMode == 1){					
			// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
			final RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busStrategy, cityCode, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
			
			/**
			 * 公交规划的请求使用
			 * 对应的回调函数为onBusRouteSearched()
			 */
			routeSearch.calculateBusRouteAsyn(query);
		}
		else if(travelMode == 2){
		
			//驾车路径规划
			final 	RouteSearch.DriveRouteQuery driveQuery = new RouteSearch.DriveRouteQuery(fromAndTo, driveStrategy, null, null, "");
			/**
			 * 驾车规划的请求使用
			 * 对应的回调函数为onDriveRouteSearched()
			 */
			routeSearch.calculateDriveRouteAsyn(driveQuery);
		}
		else if(travelMode == 3){
			
			//步行路径规划
			final RouteSearch.WalkRouteQuery walkQuery = new RouteSearch.WalkRouteQuery(fromAndTo, walkStrategy);
			
			/**
			 * 步行规划的请求使用,对应的回调函数为onWalkRouteSearched()
			 */
			routeSearch.calculateWalkRouteAsyn(walkQuery);
		}
	}
	
	/**
	 * A custom view is built only in driving mode, and only for a marker at the shop position.
	 * Every other marker gets null, so the map falls back to getInfoContents and then to its
	 * default window. With targetLatLng null, the equals check is false.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View view = null;
		if (travelMode == 2 && marker.getPosition().equals(targetLatLng)) {
			view = LayoutInflater.from(getApplication()).inflate(R.layout.lbs_info_window, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView content = (TextView) view.findViewById(R.id.content);
			title.setText(shopName);
			content.setText(shopAddress);
		}
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
	
	/**
	 * In driving mode, a click on the shop's info window hands off to an external map app; other
	 * modes and other markers do nothing.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		if (travelMode == 2 && marker != null && marker.getPosition().equals(targetLatLng)) {
			openMapNavigation();
		}
	}
	
	/**
	 * Returning false leaves the click to the map's default handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
	
	/**
	 * Hands a geo: URI to any installed map app. When no app can handle it, the exception is
	 * caught and a toast is shown instead. A shop without coordinates has nothing to hand over.
	 */
	private void openMapNavigation() {
		if (targetLatLng == null) {
			return;
		}
		try {
			// Example: latitude 31.2, longitude 121.5 and name Shop give geo:31.2,121.5?q=Shop.
			Uri uri = Uri.parse("geo:" + targetLatLng.latitude + ","+ targetLatLng.longitude + "?q=" + shopName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this.getApplication(), "\u6c92\u6709\u5730\u56fe\u5e94\u7528", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 公交路线搜索
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		// Results that arrive once the activity is finishing are dropped without touching views;
		// otherwise progress is hidden on every outcome, matching showProgress in
		// updateTravelMode.
		if (this.isFinishing()) {
			return;
		}
		hideProgress();
		scrollView.setVisibility(View.VISIBLE);
		// Here and in the other two callbacks, codes 27 and 32 get their own messages, any other
		// non-zero code is shown as a number, and a zero code with no paths gets a no-route toast.
		// The path strip is made visible even when the search fails.
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				// The strip receives all paths, but only the first is drawn.
				busRouteResult = result;
				pathIndex = 0;
				scrollView.setBusPaths(result.getPaths());
				// aMap.clear below removes every marker and overlay, including the markers from
				// initMap and any earlier route.
				BusPath busPath = busRouteResult.getPaths().get(0);
				// 移除老地图
				aMap.clear();
				// 添加路线规划到地图
				BusRouteOverlay busOverlay = new BusRouteOverlay(this, aMap,
						busPath, busRouteResult.getStartPos(),
						busRouteResult.getTargetPos());
				busOverlay.removeFromMap();
				busOverlay.addToMap();
				busOverlay.zoomToSpan();
			} else {
				showToast("暂无合适的公交路线");
			}
		} else if (errorCode == 27) {
			showToast("网络错误");
		} else if (errorCode == 32) {
			showToast("key错误");
		} else {
			showToast("错误码" + errorCode);
		}
	}

	/**
	 * 驾车路线搜索
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		if (this.isFinishing()) {
			return;
		}
		hideProgress();
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				// Driving results empty the path strip, which only bus results fill.
				scrollView.clearPaths();
				pathIndex = 0;
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				// 移除老地图
				aMap.clear();
				// 添加路线规划到地图
				DrivingRouteOverlay driveOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath, driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				driveOverlay.removeFromMap();
				driveOverlay.addToMap();
				driveOverlay.zoomToSpan();
				// After the redraw, the info window is reopened on any visible marker at the shop
				// position, so getInfoWindow's name-and-address view appears again.
				List<Marker> markers = aMap.getMapScreenMarkers();
				for (Marker marker : markers) {
					if (travelMode == 2 && marker != null && marker.getPosition().equals(targetLatLng)) {
						marker.showInfoWindow();
					}
				}
			} else {
				showToast("暂无驾车路线结果");
			}
		} else if (errorCode == 27) {
			showToast("网络错误");
		} else if (errorCode == 32) {
			showToast("key错误");
		} else {
			showToast("错误码" + errorCode);
		}
	}

	/**
	 * 步行路线搜索
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		if (this.isFinishing()) {
			return;
		}
		hideProgress();
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				// Only the first path's steps are given to flowView.
				flowView.setVisibility(View.VISIBLE);
				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				List<WalkStep> steps = walkPath.getSteps();
				flowView.setWalkSteps(steps);
				Handler handler = new Handler();
				handler.postDelayed(new FlowRefreshRunnable(this), 400);
				// 移除老地图
				aMap.clear();
				// 添加路线规划到地图
				WalkRouteOverlay walkOverlay = new WalkRouteOverlay(this, aMap, walkPath, walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
				walkOverlay.removeFromMap();
				walkOverlay.addToMap();
				walkOverlay.zoomToSpan();
			} else {
				showToast("暂无路线结果");
			}
		} else if (errorCode == 27) {
			showToast("网络错误");
		} else if (errorCode == 32) {
			showToast("key错误");
		} else {
			showToast("错误码" + errorCode);
		}
	}
	
	/**
	 * An icon and its label share a case, so either one starts the same search. Driving hides both
	 * result panels, bus hides the step view and walking hides the path strip; the matching
	 * callback shows its own panel again.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.lbsmap_back:
			this.finish();
			break;
		case R.id.lbsmap_car:
		case R.id.lbsmap_car_text:
			scrollView.setVisibility(View.GONE);
			flowView.setVisibility(View.GONE);
			travelMode = 2;
			updateTravelMode();
			break;
		case R.id.lbsmap_bus:
		case R.id.lbsmap_bus_text:
			flowView.setVisibility(View.GONE);
			travelMode = 1;
			updateTravelMode();
			break;
		case R.id.lbsmap_walk:
		case R.id.lbsmap_walk_text:
			scrollView.setVisibility(View.GONE);
			travelMode = 3;
			updateTravelMode();
			break;
		case R.id.other_map:
			openMapNavigation();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows progress and gives the selected mode's icon and text the active style and the other
	 * two the inactive style. It then searches from the stored position to the shop, and
	 * searchRoute or a route callback hides the progress again.
	 */
	private void updateTravelMode() {
		showProgress();
		switch (travelMode) {
		case 1:
			busIcon.setImageResource(R.drawable.lbsmap_bus_act);
			carIcon.setImageResource(R.drawable.lbsmap_car);
			walkIcon.setImageResource(R.drawable.lbsmap_walk);
			busText.setTextColor(getResources().getColor(R.color.header_title_color));
			carText.setTextColor(getResources().getColor(R.color.read_color));
			walkText.setTextColor(getResources().getColor(R.color.read_color));
			break;
		case 2:
			busIcon.setImageResource(R.drawable.lbsmap_bus);
			carIcon.setImageResource(R.drawable.lbsmap_car_act);
			walkIcon.setImageResource(R.drawable.lbsmap_walk);
			busText.setTextColor(getResources().getColor(R.color.read_color));
			carText.setTextColor(getResources().getColor(R.color.header_title_color));
			walkText.setTextColor(getResources().getColor(R.color.read_color));
			break;
		case 3:
			busIcon.setImageResource(R.drawable.lbsmap_bus);
			carIcon.setImageResource(R.drawable.lbsmap_car);
			walkIcon.setImageResource(R.drawable.lbsmap_walk_act);
			busText.setTextColor(getResources().getColor(R.color.read_color));
			carText.setTextColor(getResources().getColor(R.color.read_color));
			walkText.setTextColor(getResources().getColor(R.color.header_title_color));
			break;
		}
		// The LatLng values are converted to the search library's LatLonPoint type; if either
		// converted point is null, searchRoute stops without sending a request.
		searchRoute(CommonUtils.toLatLonPoint(startLatLng), CommonUtils.toLatLonPoint(targetLatLng));
	}

}
