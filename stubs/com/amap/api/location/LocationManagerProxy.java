// Stand-in for AMap's location service (a device, not to be had here): takes its fixes from the
// platform's LocationManager. A GPS fix is handed on as it is; a network fix as provider "lbs",
// with its address from the geocoder's replacement.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	final LocationManager locationManager;
	final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
	boolean gpsEnable;

	LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/**
	 * The provider argument is ignored, and Math.max turns a negative minTime into 0, so updates
	 * keep coming; AMap's SDK takes -1 as a request for a single fix.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		LocationListener platformListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				AMapLocation fix = new AMapLocation(location);
				if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
					fix.setProvider("lbs");
					// The address comes from a synchronous lookup within 1000 m of the listed
					// places, so network fixes farther away carry empty address fields, unlike
					// AMap's, which are named through its service.
					RegeocodeAddress address = GeocodeSearch.Find(new LatLonPoint(location.getLatitude(), location.getLongitude()), 1000);
					fix.province = address.getProvince();
					fix.city = address.getCity();
					fix.district = address.getDistrict();
					fix.address = address.getFormatAddress();
				}
				listener.onLocationChanged(fix);
			}
		};
		listeners.put(listener, platformListener);
		// "lbs" locates through the network, and through GPS as well when it is enabled.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, Math.max(minTime, 0), minDistance, platformListener, Looper.getMainLooper());
		if (gpsEnable) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(minTime, 0), minDistance, platformListener, Looper.getMainLooper());
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener platformListener = listeners.remove(listener);
		if (platformListener != null) {
			locationManager.removeUpdates(platformListener);
		}
	}

	public void destroy() {
		for (LocationListener platformListener : listeners.values()) {
			locationManager.removeUpdates(platformListener);
		}
		listeners.clear();
	}
}
