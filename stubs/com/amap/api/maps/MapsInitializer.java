// Stand-in for AMap's map (a renderer, not to be had here): the map cache folder.
package com.amap.api.maps;

public class MapsInitializer {

	public static String sdcardDir = "";
}
