// Stand-in for AMap's location service (a device, not to be had here): a fix, with its address when
// it came from the network.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public static class AMapLocException {

		/**
		 * Always 0 here, so every fix reads as a success; in AMap's SDK this code reports why a
		 * fix failed.
		 */
		public int getErrorCode() {
			return 0;
		}
	}

	final AMapLocException exception = new AMapLocException();
	String province = "";
	String city = "";
	String district = "";
	String address = "";

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapLocException getAMapException() {
		return exception;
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

	public String getAddress() {
		return address;
	}
}
