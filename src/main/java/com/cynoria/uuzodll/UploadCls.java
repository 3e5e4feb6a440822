/*
 * Reuses HttpCls2's thread, wait dialog and Handler reply, and changes only the body. The method
 * is fixed to POST and Data stays null, while Write builds a multipart body with a single part
 * that holds the file.
 */
package com.cynoria.uuzodll;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;

/**
 * Like HttpCls2, but POSTs the File to Url as multipart/form-data, under the name FileName.
 */
public class UploadCls extends HttpCls2 {

	String FileName;
	File _File;

	public UploadCls(Context _Context, Handler _Handler, String FunName, int What, String WaitText, String Url, String FileName, File _File, int TimeOutSeconds)
	{
		super(_Context, _Handler, FunName, What, WaitText, Url, "Post", null, TimeOutSeconds);
		this.FileName = FileName;
		this._File = _File;
	}

	@Override
	void Write(HttpURLConnection _Connection) throws Exception
	{
		// Based on the time, so each upload gets a new boundary.
		String Boundary = "----" + System.currentTimeMillis();
		_Connection.setDoOutput(true);
		// Headers must be set before getOutputStream opens the connection.
		_Connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Boundary);
		OutputStream _OutputStream = _Connection.getOutputStream();
		// Part header: the form field is always named "file", and FileName becomes its filename.
		_OutputStream.write(("--" + Boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + FileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		Files.copy(_File.toPath(), _OutputStream);
		// The closing boundary carries the trailing "--" that ends the body.
		_OutputStream.write(("\r\n--" + Boundary + "--\r\n").getBytes("UTF-8"));
	}
}
