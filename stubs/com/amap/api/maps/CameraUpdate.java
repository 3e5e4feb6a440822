// Stand-in for AMap's map (a renderer, not to be had here): a camera move, to a point or to a zoom.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

	LatLng Target;
	float Zoom = -1;
}
