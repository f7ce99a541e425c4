/*
 * Runs a Weibo OAuth authorization-code login in a WebView dialog. RequestOauth opens the
 * authorize page. The WebViewClient catches the redirect carrying code=, stores the code, starts
 * getToken and closes the dialog. getToken then exchanges the client id, secret, redirect URI and
 * code for an access token on a background thread and passes it to the callback saved by
 * RequestOauth. RequestAPI posts other API calls the same way.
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
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Belvaren.PPServiceManager;
import com.Belvaren.Service.InterFace.CallBack_String;
import com.Belvaren.Utils.HttpsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class  WeiboPlugin
{
	  public String grant_type="authorization_code";
	  public String client_id;
	  public String client_secret;
	  public String redirect_uri;
	  public String code;
	  public String access_token;
	  /**
	   * Saved by RequestOauth and called by getToken, so getToken needs RequestOauth to have run
	   * first.
	   */
	  CallBack_String OAuthCallBack;
	  
	  public void RequestOauth(String client_id,String client_secret,String redirect_uri,final CallBack_String actionCallBack)
	  {
		  try{
		      this.client_id=client_id;
		      this.client_secret=client_secret;
		      this.redirect_uri=redirect_uri;	
		      this.OAuthCallBack=actionCallBack;	
		      final WebViewPlugin webviewPlugin =new WebViewPlugin();
		      DisplayMetrics dm = new DisplayMetrics();  
		      PPServiceManager.GetInstance().GetPPConfigs().context.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		      Rect frame = new Rect();
		      Activity act = PPServiceManager.GetInstance().GetPPConfigs().context;
		      View view = act.getWindow().getDecorView();
		      view.getWindowVisibleDisplayFrame(frame);
		      int screenHeight = dm.heightPixels-frame.top;
		      int screenWidth = dm.widthPixels;
		      webviewPlugin.ResetLayout(screenWidth, screenHeight, 0, 0);
		      webviewPlugin.show();
			  // response_type=code makes Weibo put a code in the redirect URL, which getToken then
			  // trades for a token.
			  String url="https://api.weibo.com/oauth2/authorize?client_id="+client_id+"&redirect_uri="+redirect_uri+"&response_type=code&display=mobile";
			  SetWebViewClient(webviewPlugin);
			  // Clears the WebView cache, disk files included, before loading the authorize page.
			  webviewPlugin.webView.clearCache(true);
			  webviewPlugin.loadUrl(url);
			  // A back-press cancel reports an empty string. The code's own close calls use
			  // dismiss and do not fire this listener.
			  webviewPlugin.root.setOnCancelListener(new DialogInterface.OnCancelListener() {
		        	@Override
		        	public void onCancel(DialogInterface dialog) {
					  actionCallBack.callback("");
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
	            		// The callback runs on this background thread, not the UI thread.
	            		String res= HttpsUtil.HttpsPost(APIURL+"?", data);
					  actionCallBack.callback(res);
				 }
	        }.start();
		  } catch (Exception e) {
				e.printStackTrace();
		  }
	  }
	  public void getToken()
	  {
	      // Form body for the token request. Each value is inserted unencoded, and code comes from
	      // the redirect caught in SetWebViewClient.
	      final String callMessage="client_id="+ client_id + "&client_secret="+client_secret
                  + "&grant_type="+ grant_type+ "&redirect_uri="+redirect_uri+
                  "&code="+ code;
		  new Thread(){
			  @Override
	            public void run() { 
		
					    Log.v("weibo getToken getMessage", "https://api.weibo.com/oauth2/access_token");	            
		            	String res= HttpsUtil.HttpsPost("https://api.weibo.com/oauth2/access_token", callMessage);
							
			  try {
				    Log.v("weibo getToken", "response received");

				    // optString gives an empty string when the reply has no access_token. If the
				    // reply is not JSON, the previous value is kept, which is null on the first
				    // login.
				    WeiboPlugin.this.access_token=new JSONObject(res).optString("access_token");
						} catch (JSONException e) {
							e.printStackTrace();
						}
			       // The callback runs on this worker thread, whether or not a token was found.
			       OAuthCallBack.callback(WeiboPlugin.this.access_token);
            }
        }.start();
	  }
	  public void SetWebViewClient(final WebViewPlugin webviewPlugin)
	  {
		  webviewPlugin.webView.setWebViewClient(new WebViewClient() {
					
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
							// A denial or close request shuts the dialog without any callback,
							// since dismiss does not fire the cancel listener.
							if((url.contains("closeWindow()"))||url.contains("error=access_denied"))
							{
								webviewPlugin.close();
							}
							else if(url.contains("code="))
							{
								  int intCode=url.indexOf("code=");
								  code=url.substring(intCode+5,url.length());
								  // getToken reads code, so code is set first; the token request
								  // then runs on its own thread while the dialog closes.
								  getToken();
						          webviewPlugin.close();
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
