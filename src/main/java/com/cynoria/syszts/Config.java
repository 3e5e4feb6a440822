/*
 * Static fields carry settings, location results and flags between screens, and a few helpers read
 * or write one private preferences file. Tests set Lat and Lon to 0 and the address parts to "" to
 * mean no fix yet. ReplaceAMapFangXiang turns a compass name into Chinese through two arrays
 * paired by index.
 */
package com.cynoria.syszts;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings and the state shared by the screens.
 */
public class Config {

	//应用类型，更新检查时发送 Android_<APPType>
	public static String APPType = "syszts";
	//推送服务的 API Key
	public static String API_Key = "";
	//服务器地址，以 / 结尾
	public static String ServiceUrl = "http://127.0.0.1:8088/";
	//客服电话
	public static String ServiceTel = "12319";

	public static String PushID = "";
	public static Boolean APPIsShow = false;
	public static Boolean APPIsRun = false;

	//定位结果
	public static double Lat = 0;
	public static double Lon = 0;
	public static String Province = "";
	public static String City = "";
	public static String Area = "";
	public static String Address = "";
	public static Boolean IsReplaceAddress = false;
	public static int DwType = 0;

	/**
	 * Paired by index with FangXiang_Cn, so both arrays must keep the same length and order:
	 * "SouthWest" sits at 5 in both and gives "西南".
	 */
	static final String[] FangXiang_En = { "East", "NorthEast", "North", "NorthWest", "West", "SouthWest", "South", "SouthEast" };
	static final String[] FangXiang_Cn = { "东", "东北", "北", "西北", "西", "西南", "南", "东南" };

	/**
	 * Turns the map service's compass direction into Chinese; any other text is returned unchanged.
	 */
	public static String ReplaceAMapFangXiang(String FangXiang)
	{
		for (int i = 0; i < FangXiang_En.length; i++)
		{
			// The match is exact and case-sensitive, so "east" or a null input falls through and
			// comes back as given.
			if (FangXiang_En[i].equals(FangXiang))
			{
				return FangXiang_Cn[i];
			}
		}
		return FangXiang;
	}

	//应用文件夹（照片、地图缓存、下载），以 / 结尾
	public static String DirPath(Context _Context)
	{
		// The path always ends in "/syszts/", so callers append a file name directly.
		return _Context.getExternalFilesDir(null).getPath() + "/syszts/";
	}

	static SharedPreferences Data(Context _Context)
	{
		// Every helper here goes through this one file, "Data", and a missing key reads as "".
		return _Context.getSharedPreferences("Data", Context.MODE_PRIVATE);
	}

	public static String GetSharedPreferences_Data_PushID(Context _Context)
	{
		return Data(_Context).getString("PushID", "");
	}

	public static String GetSharedPreferences_Data_Mobile(Context _Context)
	{
		return Data(_Context).getString("Mobile", "");
	}

	public static void SetSharedPreferences_Data_Mobile(Context _Context, String Mobile)
	{
		// commit writes synchronously, so a read right after, even from a new screen, already sees
		// the number.
		Data(_Context).edit().putString("Mobile", Mobile).commit();
	}
}
