package com.Belvaren.Utils;

public class HttpsUtil {

	/**
	 * Form POST over HTTPS with the JVM's usual certificate checks. Returns the reply's body, or
	 * "" on failure.
	 */
	public static String HttpsPost(String url, String data)
	{
		String res = HttpUtils.Request(url, data, "application/x-www-form-urlencoded");
		return res == null ? "" : res;
	}
}
