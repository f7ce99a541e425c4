/*
 * Bridges calls from the Unity game to Android features: SMS and email intents, in-app WebView
 * pages, the external browser, Google Play payments, and OAuth logins through a WebView or the
 * Weibo and VK plugins. MainActivity sets the static context and current instance, and most
 * methods post their work to the UI thread through context. Every reply goes back to Unity as one
 * string through UnitySendMessage: the caller's token followed by a result such as a return code
 * or a URL.
 */
package com.Belvaren.Unity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.GooglePayV3.GooglePayV3Plugin;
import com.Belvaren.Plugin.VkPlugin;
import com.Belvaren.Plugin.WebViewPlugin;
import com.Belvaren.Plugin.WeiboPlugin;
import com.Belvaren.Service.InterFace.CallBack_String;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityInterFace {
	public static UnityInterFace current;
	public static Activity context;
	public final String tag = "com.ifree.UnityInterFace";
	/**
	 * Last URL that SNSRequestOauth forwarded to Unity. Each login starts with it cleared.
	 */
	public static String preUrl = "";

	@SuppressLint("NewApi")
	public void send_SMS(String phoneNumber, String textContent) {
		System.out.println("SMSSSSSSSSSSSSS");
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", textContent);
		intent.putExtra("exit_on_sent", true);
		intent.putExtra("forwarded_message", true);

		context.startActivityForResult(intent, 0);
	}

	@SuppressLint("NewApi")
	public void send_Email(String emailAddress, String content) {
		System.out.println("发送邮件");
		String[] receiver = new String[] { emailAddress };
		Intent myIntent = new Intent(Intent.ACTION_SEND);
		myIntent.setType("plain/text");
		myIntent.putExtra(Intent.EXTRA_EMAIL, receiver);
		myIntent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(myIntent, "请选择邮件发送软件"));
	}

	public void OpenWebView(final String Parameter) {

		Log.v(tag, "OpenWebView start");
		// On the UI thread, shows a WebViewPlugin at 0,0 sized to the full display width and the
		// display height minus the status bar. For example, 1920 pixels high with a 72-pixel
		// status bar gives 1848. Any failure is logged and shown as a toast.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					final WebViewPlugin webviewPlugin = new WebViewPlugin();
					DisplayMetrics dm = new DisplayMetrics();
					PPServiceManager.GetInstance().GetPPConfigs().context
							.getWindowManager().getDefaultDisplay()
							.getMetrics(dm);
					Rect rect = new Rect();
					View view = PPServiceManager.GetInstance().GetPPConfigs().context
							.getWindow().getDecorView();
					view.getWindowVisibleDisplayFrame(rect);
					int statusBarHeight = rect.top;
					int screenHeight = dm.heightPixels - statusBarHeight;
					int screenWidth = dm.widthPixels;
					webviewPlugin.webView
							.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(
										WebView view, String url) {
									// Loads every followed link inside this WebView itself instead
									// of handing it to another app.
									view.loadUrl(url);
									return true;
								}
							});
					webviewPlugin.ResetLayout(screenWidth, screenHeight, 0, 0);
					webviewPlugin.show();
					webviewPlugin.loadUrl(Parameter);
					Log.v(tag, "OpenWebView finish");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(tag, "OpenWebView :" + e.toString());
					UnityInterFace.MakeToast(context, e.getMessage(), 2000);
				}
			}
		});
	}

	public void ClearCookiesAsync() {
		// Removes every cookie from the app-wide WebView cookie store, after making sure the sync
		// manager exists.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
	}

	public void OpenWebBrowser(final String Parameter) {
		Log.v(tag, "OpenWebBrowser start");
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Hands the Parameter URL to the system as a view intent, so an external app opens
				// it.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(Parameter);
				intent.setData(content_url);
				context.startActivity(intent);
				Log.v(tag, "OpenWebBrowser finish");
			}
		});
	}

	public void GooglePayV3PayStandalone(String jsonStr, final String callToken) {
		try {
			// The JSON is parsed on the calling thread. If it is invalid, the exception is only
			// printed and Unity gets no reply.
			final JSONObject paras = new JSONObject(jsonStr);
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Initializes the shared plugin with the caller's JSON and then pays. The
						// callback replies to Unity with callToken followed by the return code;
						// for example, token "buy:" and code 0 give "buy:0".
						GooglePayV3Plugin.current.init(paras);
						Log.e(tag, "GooglePayV3Pay start: " + paras.toString());
						GooglePayV3Plugin.current
								.pay(new ServerActionCallBack() {
									@Override
									public void Callback(ServerResultMsg msg) {
										Log.e(tag, "GooglePayV3Pay end: "
												+ paras.toString()
												+ " return code:"
												+ msg.returnCode + " "
												+ msg.returnMsg);
										UnityInterFace
												.UnitySendMessage(callToken
														+ msg.returnCode);
									}
								});
					} catch (Exception e) {
						// A failure here is only logged, so Unity receives no reply for this
						// callToken.
						e.printStackTrace();
						Log.e(tag, "GooglePayV3Pay error; " + e.getMessage());
					}

				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	public void GooglePayV3Pay(final String udid, final String userName,
			final String productId, final String gameRoleId,
			final String clientType, final String gameName,
			final String releaseChannel, final String sku,
			final String extraData, final String callToken) {
		// Unlike GooglePayV3PayStandalone, the JSON is also built on the UI thread, so any failure
		// lands in the catch below and Unity gets no reply.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject paras = new JSONObject();
					paras.put("udid", udid);
					paras.put("userName", userName);
					paras.put("productId", productId);
					paras.put("gameRoleId", gameRoleId);
					paras.put("clientType", clientType);
					paras.put("gameName", gameName);
					paras.put("releaseChannel", releaseChannel);

					GooglePayV3Plugin.current.init(paras);
					Log.e(tag, "GooglePayV3Pay start: " + paras.toString());
					GooglePayV3Plugin.current
							.pay(new ServerActionCallBack() {
								@Override
								public void Callback(ServerResultMsg msg) {
									Log.e(tag,
											"GooglePayV3Pay end: "  + paras.toString() +
													" return code:" + msg.returnCode +
													" " + msg.returnMsg);
									UnityInterFace.UnitySendMessage(callToken+ msg.returnCode);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(tag, "GooglePayV3Pay error; " + e.getMessage());
				}

			}
		});
	}

	public void SNSRequestOauth(final String Parameter, final String callToken) {
		Log.v(tag, "SNSRequestOauth start: " + Parameter);
		// Clearing it here means the first URL of this login is forwarded even when it equals the
		// last URL of the previous login.
		preUrl = "";
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Shows a login WebView sized and placed like OpenWebView's.
					final WebViewPlugin webviewPlugin = new WebViewPlugin();
					DisplayMetrics dm = new DisplayMetrics();
					PPServiceManager.GetInstance().GetPPConfigs().context
							.getWindowManager().getDefaultDisplay()
							.getMetrics(dm);
					Rect rect = new Rect();
					View view = PPServiceManager.GetInstance().GetPPConfigs().context
							.getWindow().getDecorView();
					view.getWindowVisibleDisplayFrame(rect);
					int statusBarHeight = rect.top;
					int screenHeight = dm.heightPixels - statusBarHeight;
					int screenWidth = dm.widthPixels;
					// Cancelling the dialog and pressing the close button both report
					// closeWindow() to Unity after the token; the button also closes the view.
					webviewPlugin.root
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									UnityInterFace
											.UnitySendMessage(callToken
													+ "closeWindow()");
								}
							});
					webviewPlugin.closeBtn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UnityInterFace
											.UnitySendMessage(callToken
													+ "closeWindow()");
									webviewPlugin.close();
								}
							});
					webviewPlugin.webView
							.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(
										WebView view, String url) {
									// Each navigation is loaded in this view and sent to Unity as
									// callToken followed by the full URL. A URL equal to the last
									// one forwarded is not sent again.
									view.loadUrl(url);
									if (!preUrl.equals(url)) {
										UnityInterFace
												.UnitySendMessage(callToken
														+ url);
										preUrl = url;
									}
									// Closes the view once the URL carries a close request, an
									// access denial, an access token or any "code=" parameter, for
									// example a redirect to ...?code=abc. Unity has already
									// received that URL above.
									if (url.contains("closeWindow()") ||
										url.contains("error=access_denied") ||
										url.contains("access_token=") || url.contains("code=")
										) {
										webviewPlugin.close();
									}

									return true;
								}
							});
					// Turns off the cache and wipes all cookies before loading, so no cookies from
					// an earlier session reach the login page.
					webviewPlugin.webView.getSettings().setCacheMode(
							WebSettings.LOAD_NO_CACHE);
					CookieSyncManager.createInstance(webviewPlugin.mActivity);
					CookieSyncManager.getInstance().startSync();
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.removeAllCookie();
					webviewPlugin.ResetLayout(screenWidth, screenHeight, 0, 0);
					webviewPlugin.show();
					webviewPlugin.loadUrl(Parameter);
					Log.v(tag, "OpenWebView finish");
				} catch (Exception e) {
					Log.e(tag, "OpenWebView :" + e.toString());
					UnityInterFace.MakeToast(context, e.getMessage(), 2000);
				}
			}
		});
	}

	public void WeiboPluginRequestOauth(final String client_id,
			final String client_secret, final String redirect_uri,
			final String Token) {
		Log.v(tag, "WeiboPluginRequestOauth start");
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A new WeiboPlugin handles each request, and whatever string it returns is
					// sent to Unity after the caller's Token.
					WeiboPlugin wp = new WeiboPlugin();
					wp.RequestOauth(client_id, client_secret, redirect_uri,
							new CallBack_String() {
								@Override
								public void callback(String s) {
									UnityInterFace.UnitySendMessage(Token + s);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void VkPluginRequestOauth(final String client_id,
			final String client_secret, final String redirect_uri,
			final String Token) {
		Log.v(tag, "VkPluginRequestOauth start");
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Same flow as the Weibo request, with a new VkPlugin for each call.
					VkPlugin wp = new VkPlugin();
					wp.RequestOauth(client_id, client_secret, redirect_uri,
							new CallBack_String() {
								@Override
								public void callback(String s) {
									UnityInterFace.UnitySendMessage(Token + s);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void UnitySendMessage(String msg) {
		try {
			Log.v("com.ifree.UnitySendMessageBack", msg);
			// Delivers msg to the Unity GameObject PPServiceManagerController by calling its
			// HanddelCallBackMessage method; every reply in this class goes through here. A
			// failure is logged with the message and not rethrown.
			UnityPlayer.UnitySendMessage("PPServiceManagerController",
					"HanddelCallBackMessage", msg);
			Log.v("com.ifree.UnitySendMessageBack", "end");
		} catch (Exception e) {
			Log.e("com.ifree.UnitySendMessageBack", msg);
			e.printStackTrace();
		}
	}

	public static void MakeToast(final Activity context, final String msg,
			final int length) {

		try {
			// Posts the toast to the UI thread so this method can be called from any thread. The
			// length value is passed straight through as the toast duration.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, length).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
