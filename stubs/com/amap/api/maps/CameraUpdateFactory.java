// Stand-in for AMap's map (a renderer, not to be had here): makes camera moves.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

	public static CameraUpdate changeLatLng(LatLng latLng) {
		CameraUpdate update = new CameraUpdate();
		update.Target = latLng;
		return update;
	}

	public static CameraUpdate zoomTo(float zoom) {
		CameraUpdate update = new CameraUpdate();
		update.Zoom = zoom;
		return update;
	}
}
