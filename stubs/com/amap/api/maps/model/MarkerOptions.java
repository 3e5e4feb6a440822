// Stand-in for AMap's map (a renderer, not to be had here): what a new marker looks like and where it is.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class MarkerOptions {

	float anchorX = 0.5f;
	float anchorY = 1f;
	LatLng position;
	Bitmap icon;

	public MarkerOptions anchor(float x, float y) {
		anchorX = x;
		anchorY = y;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/**
	 * Ignored here; AMap draws the marker in perspective when this is true.
	 */
	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions icon(Bitmap icon) {
		this.icon = icon;
		return this;
	}
}
