/*
 * Shows a horizontal progress dialog that cannot be cancelled and starts a thread that writes the
 * download to <APPType>.apk in the app's external files folder. When the thread ends it hands the
 * result to the UI thread, which closes the dialog and then either starts the installer or shows a
 * failure toast. Any exception during the download counts as a failure.
 */
package com.cynoria.uuzodll;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new package with a progress dialog, then opens the system installer on it.
 */
public class UpdateCls2 {

	Activity _Activity;
	String Url;
	String APPType;
	ProgressDialog _ProgressDialog;

	public UpdateCls2(Activity _Activity, String Url, String APPType)
	{
		this._Activity = _Activity;
		this.Url = Url;
		this.APPType = APPType;
	}

	public void Start()
	{
		_ProgressDialog = new ProgressDialog(_Activity);
		_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		_ProgressDialog.setMessage("正在下载新版本...");
		_ProgressDialog.setCancelable(false);
		_ProgressDialog.show();
		new Thread()
		{
			@Override
			public void run()
			{
				// For APPType "syszts" the file is syszts.apk, and a later download writes over
				// it.
				File _File = new File(_Activity.getExternalFilesDir(null), APPType + ".apk");
				boolean IsOK = false;
				try
				{
					HttpURLConnection _Connection = (HttpURLConnection) new URL(Url).openConnection();
					// This is -1 when the server sends no length, and the bar then stays at 0.
					final int Length = _Connection.getContentLength();
					InputStream _InputStream = _Connection.getInputStream();
					FileOutputStream _FileOutputStream = new FileOutputStream(_File);
					byte[] Buffer = new byte[8192];
					int Count = 0;
					for (int n; (n = _InputStream.read(Buffer)) > 0;)
					{
						_FileOutputStream.write(Buffer, 0, n);
						Count += n;
						if (Length > 0)
						{
							// Percent done: 1,000,000 of 4,000,000 bytes gives 25.
							_ProgressDialog.setProgress(Count * 100 / Length);
						}
					}
					_FileOutputStream.close();
					_InputStream.close();
					IsOK = true;
				}
				catch (Exception e)
				{
				}
				// Copied into a final local so the UI runnable can read it.
				final boolean Done = IsOK;
				_Activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						_ProgressDialog.dismiss();
						if (Done)
						{
							Intent _Intent = new Intent(Intent.ACTION_VIEW);
							_Intent.setDataAndType(Uri.fromFile(_File), "application/vnd.android.package-archive");
							_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							_Activity.startActivity(_Intent);
						}
						else
						{
							Toast.makeText(_Activity, "下载失败，请稍候再试", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
