// Stand-in for AMap's map (a renderer, not to be had here): keeps the camera and the markers, which
// MapView draws plainly.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	/**
	 * Stays null until a camera move gives a point, whereas the real AMap starts with a default
	 * camera position.
	 */
	public LatLng Target;
	public float Zoom = 10;
	public final List<Marker> Markers = new ArrayList<Marker>();
	final UiSettings uiSettings = new UiSettings();
	OnMapLoadedListener onMapLoadedListener;
	final MapView mapView;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		onMapLoadedListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.Target != null) {
			Target = update.Target;
		}
		if (update.Zoom >= 0) {
			Zoom = update.Zoom;
		}
		mapView.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		Markers.add(marker);
		mapView.invalidate();
		return marker;
	}

	public void clear() {
		Markers.clear();
		mapView.invalidate();
	}
}
