// Stand-in for AMap's geocoder (a web service, not to be had here): the address of a point and the
// places around it, nearest first.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {

	final String province;
	final String city;
	final String district;
	final String formatAddress;
	final List<PoiItem> pois;

	RegeocodeAddress(String province, String city, String district, String formatAddress, List<PoiItem> pois) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.formatAddress = formatAddress;
		this.pois = pois;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
