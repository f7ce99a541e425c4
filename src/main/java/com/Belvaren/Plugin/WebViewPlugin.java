/*
 * Wraps a full-screen Dialog holding a WebView and a close image, built as soon as the object is
 * created. Callers size it with ResetLayout, show it, load a URL and close it. The OAuth plugins
 * install their own WebViewClient on it, and VkPlugin also replaces its close listener.
 */
package com.Belvaren.Plugin;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.Belvaren.PPServiceManager;
import com.Belvaren.R;

public class WebViewPlugin {
	public Dialog root;
	public WebView webView;
	public ImageView closeBtn;
	/**
	 * Field initializers run before the constructor body, so mActivity is already set when init
	 * uses it.
	 */
	public Activity mActivity= PPServiceManager.GetInstance().GetPPConfigs().context;
	public WebViewPlugin()
	{
		init();
	}
	public void show()
	{
		root.show();
	}
	
	public void init()
	{
		root = new Dialog(mActivity,R.style.FullScreenDialog);
		root.setContentView(R.layout.webview_layout);
		webView = (WebView) root.findViewById(R.id.webView1);
		// JavaScript is enabled for the pages shown, and caching is turned off.
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.setFocusable(true); 
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new CustomChromeClient());
		closeBtn = (ImageView)root.findViewById(R.id.imageButton1);
		closeBtn.setClickable(true);
		closeBtn.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) 
			{
				// The default close only dismisses the dialog and reports nothing.
				root.dismiss();
			}
		});
	}
	public void close()
	{
		root.dismiss();
	}
	public void loadUrl(String url)
	{
		webView.loadUrl(url);
	}
	
	public void ResetLayout(int width ,int height,int top,int left)
	{
		Window dialogWindow = root.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// With RIGHT|TOP gravity, lp.x is the offset from the right edge and lp.y the offset from
		// the top, so (0,0) pins the dialog to the top-right corner.
		dialogWindow.setGravity(Gravity.RIGHT|Gravity.TOP);       
		lp.x = left;  
		lp.y = top; 
	    lp.width = width; 
		lp.height = height;  
	}

}
