/*
 * Wraps one HTTP request. The constructor only stores its arguments; Begin shows an optional wait
 * dialog and starts a thread, and that thread reports back through the caller's Handler. Write is
 * the hook that sends the request body, and UploadCls overrides it to send a file. The dialog
 * field is shared between Begin, the thread and the dismiss runnable.
 */
package com.cynoria.uuzodll;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests Url off the main thread, then sends the Handler one Message: obj is FunName, what is
 * What, and its data holds "ReturnValue", the reply's body ("" when the request failed).
 */
public class HttpCls2 {

	Context _Context;
	Handler _Handler;
	String FunName;
	int What;
	String WaitText;
	String Url;
	String Method;
	String Data;
	int TimeOutSeconds;
	ProgressDialog _ProgressDialog;

	public HttpCls2(Context _Context, Handler _Handler, String FunName, int What, String WaitText, String Url, String Method, String Data, int TimeOutSeconds)
	{
		this._Context = _Context;
		this._Handler = _Handler;
		this.FunName = FunName;
		this.What = What;
		this.WaitText = WaitText;
		this.Url = Url;
		this.Method = Method;
		this.Data = Data;
		this.TimeOutSeconds = TimeOutSeconds;
	}

	public void Begin()
	{
		// An empty WaitText skips the dialog. The dialog cannot be cancelled by the user, so only
		// the reply dismisses it.
		if (!WaitText.equals(""))
		{
			_ProgressDialog = ProgressDialog.show(_Context, "", WaitText, true, false);
		}
		new Thread()
		{
			@Override
			public void run()
			{
				String ReturnValue = "";
				try
				{
					HttpURLConnection _Connection = (HttpURLConnection) new URL(Url).openConnection();
					// Seconds become milliseconds for both the connect and the read timeout: 30
					// gives 30000 ms each.
					_Connection.setConnectTimeout(TimeOutSeconds * 1000);
					_Connection.setReadTimeout(TimeOutSeconds * 1000);
					// Callers may pass "Post" or "post"; HttpURLConnection wants the method in
					// upper case.
					_Connection.setRequestMethod(Method.toUpperCase());
					Write(_Connection);
					// An error status also throws here, so the caller gets "" just as it does for
					// a network failure.
					InputStream _InputStream = _Connection.getInputStream();
					ByteArrayOutputStream _Body = new ByteArrayOutputStream();
					byte[] Buffer = new byte[8192];
					for (int n; (n = _InputStream.read(Buffer)) > 0;)
					{
						_Body.write(Buffer, 0, n);
					}
					_InputStream.close();
					ReturnValue = _Body.toString("UTF-8");
				}
				catch (Exception e)
				{
				}
				// The dismiss is posted before the message is sent, so on the Handler's thread it
				// runs first and the dialog is gone before the reply is handled.
				_Handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							if (_ProgressDialog != null)
							{
								_ProgressDialog.dismiss();
							}
						}
						catch (Exception e)
						{
						}
					}
				});
				Message _Message = _Handler.obtainMessage(What, FunName);
				_Message.getData().putString("ReturnValue", ReturnValue);
				_Handler.sendMessage(_Message);
			}
		}.start();
	}

	//发送请求内容
	void Write(HttpURLConnection _Connection) throws Exception
	{
		// A null Data sends no body at all.
		if (Data != null)
		{
			_Connection.setDoOutput(true);
			_Connection.getOutputStream().write(Data.getBytes("UTF-8"));
		}
	}
}
