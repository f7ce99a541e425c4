/*
 * Declares what a web view plugin offers: opening URLs, visibility control, teardown, and relayout
 * by orientation and position.
 */
package com.Belvaren.Plugin.InterFace;

import com.Belvaren.Enum.OrientationType;

public interface IWebViewPlugin {
	public void OpenWebView(String url);	
	public void OpenWebBrowser(String url);
	public Boolean isVisable();
	public void Hide();
	public void Show();
	public void DestroyWebView();
	public void ResetLayout(OrientationType ot, double x, double y);
}
