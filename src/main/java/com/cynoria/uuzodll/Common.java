/*
 * Static helpers shared by the screens. Those that show UI or read the package info go through
 * Common.context, which must be set to the current screen first. readPictureDegree and
 * rotaingImageView pair up: the angle read from a photo's EXIF tag can be passed to
 * rotaingImageView to turn the photo upright.
 */
package com.cynoria.uuzodll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Common {

	//当前显示的界面
	public static Context context;

	//已安装的版本号，未知时为0
	public static int VersionCode()
	{
		try
		{
			// Any failure, including context still being null, ends in the catch and gives 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public static void DisplayToast(String Text)
	{
		Toast.makeText(context, Text, Toast.LENGTH_SHORT).show();
	}

	public static String UrlEncoded(String Text)
	{
		try
		{
			// Spaces become "+" and non-ASCII text becomes UTF-8 percent escapes; on failure the
			// text comes back unencoded.
			return URLEncoder.encode(Text, "UTF-8");
		}
		catch (Exception e)
		{
			return Text;
		}
	}

	public static String DateToStr(Date _Date, String Format)
	{
		// A new formatter is built on each call, using the default locale.
		return new SimpleDateFormat(Format).format(_Date);
	}

	//照片的旋转角度：0、90、180、270
	public static int readPictureDegree(String Path)
	{
		try
		{
			// Flipped, transposed, unset or unreadable orientations all fall through to 0.
			switch (new ExifInterface(Path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	//旋转图片
	public static Bitmap rotaingImageView(int Angle, Bitmap _Bitmap)
	{
		Matrix _Matrix = new Matrix();
		_Matrix.postRotate(Angle);
		// Rotating by 90 or 270 swaps the sides, so a 2600 by 1300 bitmap comes back 1300 by 2600;
		// filtering is on.
		return Bitmap.createBitmap(_Bitmap, 0, 0, _Bitmap.getWidth(), _Bitmap.getHeight(), _Matrix, true);
	}
}
