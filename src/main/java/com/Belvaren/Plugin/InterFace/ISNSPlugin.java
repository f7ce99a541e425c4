/*
 * Holds the app key, secret, redirect URI and token for a sharing plugin: init stores the first
 * three, and each subclass implements Share, answering through a string callback.
 */
package com.Belvaren.Plugin.InterFace;

import com.Belvaren.Service.InterFace.CallBack_String;

public abstract class ISNSPlugin {
	protected String AppKey;
	protected String AppSecret;
	protected String RedirectUri;
	protected String token;

	public void init(String AppKey, String AppSecret, String RedirectUri) {
		this.AppKey = AppKey;
		this.AppSecret = AppSecret;
		this.RedirectUri = RedirectUri;
	}

	abstract public void Share(String Content,CallBack_String callback);
}
