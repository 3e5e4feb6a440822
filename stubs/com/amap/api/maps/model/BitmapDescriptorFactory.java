// Stand-in for AMap's map (a renderer, not to be had here): a marker icon is the bitmap itself.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

	public static Bitmap fromBitmap(Bitmap bitmap) {
		return bitmap;
	}
}
