/*
 * Runs blocking HttpURLConnection requests on a new thread per call and posts the reply body, or
 * null on any failure, to the callback on the main looper. Request does the exchange: a non-null
 * body makes it a POST, otherwise a GET, and only a 200 reply is read. HttpsUtil calls Request
 * directly for its form posts.
 */
package com.Belvaren.Utils;

import android.os.Handler;
import android.os.Looper;

import com.Belvaren.Service.InterFace.CallBack_String;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * Posts body on a new thread; callback gets the reply's body, or null when the request fails,
	 * on the main thread, as its callers show dialogs and start activities.
	 */
	public void HttpPostAsync(final String url, final String body, final CallBack_String callback)
	{
		new Thread()
		{
			public void run()
			{
				Reply(callback, Request(url, body, "application/json; charset=UTF-8"));
			}
		}.start();
	}

	public void HttpGetAsync(final String url, final CallBack_String callback)
	{
		new Thread()
		{
			public void run()
			{
				Reply(callback, Request(url, null, null));
			}
		}.start();
	}

	/**
	 * Posting to the main looper means the callback never runs on the worker thread.
	 */
	private static void Reply(final CallBack_String callback, final String res)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				callback.callback(res);
			}
		});
	}

	static String Request(String url, String body, String contentType)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 15 s to connect and 30 s for each read before giving up with null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (body != null)
			{
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any other status, such as 404 or 500, gives null, the same as an exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			return ReadAll(conn.getInputStream());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}

	private static String ReadAll(InputStream in) throws java.io.IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		in.close();
		// Decodes once, after all chunks are in, so a UTF-8 character split across two 4096-byte
		// reads still decodes whole.
		return buf.toString("UTF-8");
	}
}
