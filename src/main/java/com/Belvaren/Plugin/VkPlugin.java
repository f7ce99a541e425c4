/*
 * Runs a VK OAuth implicit-grant login inside a full-screen WebView dialog and passes the result
 * to a string callback. RequestOauth resets state, opens the dialog and installs a WebViewClient.
 * onPageStarted watches redirects, parses the token fields and sets closeFlag; the next
 * onPageFinished then reports access_token#user_id#expires_in and dismisses the dialog. The close
 * button and a cancel report "##" instead, and RequestAPI separately posts API calls on a
 * background thread.
 */
package com.Belvaren.Plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Belvaren.PPServiceManager;
import com.Belvaren.Service.InterFace.CallBack_String;
import com.Belvaren.Utils.HttpsUtil;

public class  VkPlugin
{
	  public String grant_type="authorization_code";
	  public String client_id;
	  public String client_secret;
	  public String redirect_uri;
	  public String access_token;
	  public String user_id ;
	  public String expires_in ;
	  /**
	   * Set by RequestOauth and read by the listeners and the WebViewClient, so a second login
	   * replaces the target of the first one's callbacks.
	   */
	  CallBack_String OAuthCallBack;
	  public final String tag = "com.ifree.UnityInterFace.VkPlugin";
	  /**
	   * Set once a redirect shows a result; onPageFinished reports only while it is true.
	   */
	  public boolean closeFlag = false;
	  public void RequestOauth(String client_id,String client_secret,String redirect_uri,CallBack_String actionCallBack)
	  {
		  try{
		      this.client_id=client_id;
		      this.client_secret=client_secret;
		      this.redirect_uri=redirect_uri;	
		      this.OAuthCallBack=actionCallBack;	
		      this.closeFlag=false;
		      // Cleared so that a denied login reports null#null#null rather than an earlier
		      // session's token.
		      this.access_token=this.user_id=this.expires_in=null;
		      final WebViewPlugin webviewPlugin =new WebViewPlugin();
		      DisplayMetrics dm = new DisplayMetrics();  
		      PPServiceManager.GetInstance().GetPPConfigs().context.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		      Rect frame = new Rect();
		      Activity act = PPServiceManager.GetInstance().GetPPConfigs().context;
		      View view = act.getWindow().getDecorView();
		      view.getWindowVisibleDisplayFrame(frame);
		      // Subtracts the top of the visible frame from the display height; for example, 1920
		      // minus 75 gives a dialog 1845 pixels tall.
		      int screenHeight = dm.heightPixels-frame.top;
		      int screenWidth = dm.widthPixels;
		      webviewPlugin.ResetLayout(screenWidth, screenHeight, 0, 0);
		      webviewPlugin.show();
			  // response_type=token makes VK return the token inside the redirect URL, where
			  // onPageStarted parses it.
			  String url="https://oauth.vk.com/authorize?client_id="+client_id+"&redirect_uri="+redirect_uri+"&response_type=token&display=touch&v=5.2&scope=status,offline,wall ";
			  SetWebViewClient(webviewPlugin);
			  webviewPlugin.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		      // Cookies are cleared before the page loads, so the login page does not pick up an
		      // earlier VK session.
		      CookieSyncManager.createInstance(webviewPlugin.mActivity); 
		      CookieSyncManager.getInstance().startSync();
		      CookieManager.getInstance().removeAllCookie();
		      // Replaces the dialog's default close listener, since a view holds one click
		      // listener, so pressing close reports "##" before dismissing.
		      webviewPlugin.closeBtn.setOnClickListener(new View.OnClickListener() 
				{
					
					public void onClick(View v) 
					{
						OAuthCallBack.callback("##");
						webviewPlugin.close();
					}
				});
			  webviewPlugin.loadUrl(url);
			  // A back-press cancel also reports "##". The dismiss calls made by the code itself
			  // do not fire this listener, so a success is reported only once.
			  webviewPlugin.root.setOnCancelListener(new DialogInterface.OnCancelListener() {
		        	@Override
		        	public void onCancel(DialogInterface dialog) {
					  OAuthCallBack.callback("##");
		        	}
		        });	  
			  webviewPlugin.root.setOnDismissListener(new  DialogInterface.OnDismissListener(){

					@Override
					public void onDismiss(DialogInterface dialog) {	
						
					}
		        });	 
		      }catch(Exception ex){
		      	
		       }
	  }
	  public void RequestAPI(final String APIURL,String APIParm,final CallBack_String actionCallBack)
	  {
		  try {
			// APIParm is appended as is after format=json, so it must already be encoded.
			final String data="format=json&"+APIParm;
			new Thread(){
				 @Override
		            public void run() { 
	            		// Runs off the calling thread, and the callback is invoked on this
	            		// background thread, not the UI thread.
	            		String res= HttpsUtil.HttpsPost(APIURL+"?", data);
					  actionCallBack.callback(res);
				 }
	        }.start();
		  } catch (Exception e) {
				e.printStackTrace();
		  }
	  }
	  public void SetWebViewClient(final WebViewPlugin webviewPlugin)
	  {
		  webviewPlugin.webView.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,String url) {
					// Returning false lets the WebView load every redirect itself, so
					// onPageStarted sees each one.
					return false;
				}
				@Override
		        public void onPageFinished(WebView view, String url) {
							
					  // Reports on the first page finish after onPageStarted has seen a result,
					  // joining the three fields with # (for example, abc#42#86400).
					  if(closeFlag){ 
						  Log.v(tag,"VkPluginRequestOauth dismiss");
						  OAuthCallBack.callback(access_token+"#"+user_id+"#"+expires_in);
						  webviewPlugin.root.dismiss();
				      }
		        }
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
						
					// The URL is logged only when it carries no token.
					Log.v(tag, "WebViewPlugin url:"+(url.contains("access_token=")?"[redacted]":url));   
						// A denial or a close request ends the flow with the token fields still
						// null.
						if((url.contains("closeWindow()"))||url.contains("error=access_denied"))
						{
							closeFlag=true;
						}
						else if(url.contains("access_token="))
						{
						  try{
							  // token fields come back as key=value pairs in the redirect URL
							  String[] ss=url.split("&|#|=");
							  // Splitting ...#access_token=abc&expires_in=86400&user_id=42 on &, #
							  // and = gives pieces in which each name is followed by its value, so
							  // ++i steps onto that value. If a name is the last piece, ss[++i]
							  // throws, and the catch below logs it.
							  for(int i=0;i<ss.length;i++)
							     {
								   // access_token is matched with endsWith, while the other two
								   // names must match exactly.
								   if(ss[i].endsWith("access_token"))
								   {
								       access_token=ss[++i];								
								   }
								   else if(ss[i].equals("expires_in"))
								   {
									   expires_in=ss[++i];
								   }
								   else if(ss[i].equals("user_id"))
								   {
									   user_id=ss[++i];
								   }
							     }	
							        Log.v(tag, "VkPluginRequestOauth access_token received");   
						  }catch(Exception ex){
							     Log.v(tag, "VkPluginRequestOauth get access_token error");
						      }
						   // Set even after a parse error, so the dialog still closes and reports
						   // whatever fields were read.
						   closeFlag=true;
					    }
						   
				}
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// Cancels loading on any certificate error instead of proceeding.
					handler.cancel();
				}
			});
	  }
}
