// Stand-in for AMap's map (a renderer, not to be had here): a marker on the map.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;

public class Marker {

	final AMap map;
	public final float anchorX;
	public final float anchorY;
	public LatLng position;
	public Bitmap icon;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		anchorX = options.anchorX;
		anchorY = options.anchorY;
		position = options.position;
		icon = options.icon;
	}

	/**
	 * No redraw is asked here, in setPosition or in remove, unlike AMap, whose markers change on
	 * screen at once.
	 */
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void remove() {
		map.Markers.remove(this);
	}

	public void destroy() {
		icon = null;
	}
}
