// Stand-in for AMap's geocoder (a web service, not to be had here): a forward geocode's result, never made.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
