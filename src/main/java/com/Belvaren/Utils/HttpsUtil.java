package com.Belvaren.Utils;

import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpsUtil {

	/**
	 * Form POST over HTTPS with the JVM's usual certificate checks. Returns the reply's body, or
	 * "" on failure.
	 */
	public static String HttpsPost(String url, String data)
	{
		HttpsURLConnection conn = null;
		try
		{
			conn = (HttpsURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			return HttpUtils.ReadAll(conn.getInputStream());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}
}
