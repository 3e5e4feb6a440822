// Stand-in for AMap's map (a renderer, not to be had here): the map's controls, which it does not draw.
package com.amap.api.maps;

public class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setZoomPosition(int position) {
	}
}
