// Stand-in for AMap's 2D map controller: keeps the markers and the info window of a MapView, drawing nothing.
package com.amap.api.maps2d;

import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface InfoWindowAdapter {

		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {

		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<>();
	private Marker infoWindowMarker;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Nothing is drawn, so there is no view to move. */
	public void moveCamera(CameraUpdate update) {
	}

	/** Nothing is drawn, so no marker is tapped. */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker (route overlays' included) and the info window. */
	public void clear() {
		markers.clear();
		infoWindowMarker = null;
		mapView.setInfoWindow(null);
	}

	/** Nothing is off screen on this map, so these are all the markers. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<>(markers);
	}

	/** Called by Marker.remove. */
	public void removeMarker(Marker marker) {
		markers.remove(marker);
		if (marker == infoWindowMarker) {
			infoWindowMarker = null;
			mapView.setInfoWindow(null);
		}
	}

	/**
	 * Called by Marker.showInfoWindow: the adapter's window, else its contents, else the title;
	 * a click on it goes to the info window click listener.
	 */
	public void showInfoWindow(final Marker marker) {
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view == null) {
			TextView title = new TextView(mapView.getContext());
			title.setText(marker.getTitle());
			view = title;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		infoWindowMarker = marker;
		mapView.setInfoWindow(view);
	}
}
