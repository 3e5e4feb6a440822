// Stand-in for AMap's search services (a web service, not to be had here): a point.
package com.amap.api.services.core;

public class LatLonPoint {

	final double latitude;
	final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
