// Replacement for AMap's reverse geocoder (a web service, not to be had here): answers from a small
// place list of its own, on the main thread, with code 0.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int code);

		void onGeocodeSearched(GeocodeResult result, int code);
	}

	// Name, province, city, district, street, latitude, longitude. A municipality has no city.
	static final String[][] Places = {
			{ "天安门", "北京市", "", "东城区", "东长安街", "39.9087", "116.3975" },
			{ "故宫", "北京市", "", "东城区", "景山前街", "39.9139", "116.3972" },
			{ "广州塔", "广东省", "广州市", "海珠区", "阅江西路", "23.1066", "113.3245" },
			{ "西湖", "浙江省", "杭州市", "西湖区", "龙井路", "30.2420", "120.1500" } };
	static final String[] Directions = { "East", "NorthEast", "North", "NorthWest", "West", "SouthWest", "South", "SouthEast" };

	final Handler handler = new Handler(Looper.getMainLooper());
	OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		// The lookup runs at once on the calling thread and only the answer is posted, whereas
		// AMap's asks its web service in the background.
		final RegeocodeAddress address = Find(query.point, query.radius);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRegeocodeSearched(new RegeocodeResult(query, address), 0);
			}
		});
	}

	/**
	 * The nearest place within the radius gives the address; the places within it are the POIs,
	 * nearest first. With none, the address is empty.
	 */
	public static RegeocodeAddress Find(LatLonPoint point, float radius) {
		List<PoiItem> pois = new ArrayList<PoiItem>();
		String[] nearest = null;
		for (String[] place : Places) {
			double latitude = Double.parseDouble(place[5]);
			double longitude = Double.parseDouble(place[6]);
			double north = Math.toRadians(point.getLatitude() - latitude) * 6371000;
			double east = Math.toRadians(point.getLongitude() - longitude) * 6371000 * Math.cos(Math.toRadians(latitude));
			int distance = (int) Math.round(Math.hypot(north, east));
			if (distance > radius) {
				continue;
			}
			int index = 0;
			while (index < pois.size() && pois.get(index).getDistance() <= distance) {
				index++;
			}
			if (index == 0) {
				nearest = place;
			}
			String direction = Directions[Math.floorMod((int) Math.round(Math.toDegrees(Math.atan2(north, east)) / 45), 8)];
			pois.add(index, new PoiItem(place[0], distance, direction));
		}
		if (nearest == null) {
			return new RegeocodeAddress("", "", "", "", pois);
		}
		return new RegeocodeAddress(nearest[1], nearest[2], nearest[3], nearest[1] + nearest[2] + nearest[3] + nearest[4], pois);
	}
}
