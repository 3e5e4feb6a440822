// Stand-in for AMap's MapView (a renderer, not to be had here): a plain view that draws no map, only
// its markers' icons, and that tells its OnMapLoadedListener once it has been laid out.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.Marker;

public class MapView extends View {

	final AMap map = new AMap(this);
	boolean loaded;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
	}

	/**
	 * Empty here, as are the other lifecycle calls; AMap's MapView needs onCreate to build its
	 * map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public AMap getMap() {
		return map;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!loaded && map.onMapLoadedListener != null) {
			loaded = true;
			map.onMapLoadedListener.onMapLoaded();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each marker at its offset from the camera's target, degrees scaled to pixels at the zoom.
		double scale = 256 * Math.pow(2, map.Zoom) / 360;
		for (Marker marker : map.Markers) {
			if (map.Target == null || marker.icon == null) {
				continue;
			}
			float x = getWidth() / 2f + (float) ((marker.position.longitude - map.Target.longitude) * scale);
			float y = getHeight() / 2f - (float) ((marker.position.latitude - map.Target.latitude) * scale);
			canvas.drawBitmap(marker.icon, x - marker.icon.getWidth() * marker.anchorX, y - marker.icon.getHeight() * marker.anchorY, null);
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
