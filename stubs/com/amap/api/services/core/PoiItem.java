// Stand-in for AMap's search services (a web service, not to be had here): a named place near a point,
// with its distance in metres and the compass direction of the point from it.
package com.amap.api.services.core;

public class PoiItem {

	final String title;
	final int distance;
	final String direction;

	public PoiItem(String title, int distance, String direction) {
		this.title = title;
		this.distance = distance;
		this.direction = direction;
	}

	public String getTitle() {
		return title;
	}

	public int getDistance() {
		return distance;
	}

	public String getDirection() {
		return direction;
	}
}
