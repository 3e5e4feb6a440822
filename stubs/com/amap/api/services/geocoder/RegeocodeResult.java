// Stand-in for AMap's geocoder (a web service, not to be had here): a reverse geocode's answer.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	final RegeocodeQuery query;
	final RegeocodeAddress address;

	RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
		this.query = query;
		this.address = address;
	}

	public RegeocodeQuery getRegeocodeQuery() {
		return query;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
