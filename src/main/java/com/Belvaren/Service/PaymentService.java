/*
 * Builds payment requests and hands them to channel-specific plugins, and fetches pay channels and
 * their products from the remote server. Pay, pay, YeePay and PayStandaloneV1 assemble a
 * JSONObject from their arguments plus client type, game name and release channel from configs.
 * Each asks PaymentPluginFactory for the plugin of the chosen PayChannel, calls init with those
 * parameters, then pay with the caller's callback. GetPayChannels caches the channel list in
 * PayChanelInfos and copies appId and secret values into static fields of the LG, SKT and KT
 * plugins; the payment web page's pay call can overwrite the same fields. GetPayChannelProducts
 * runs that fetch once when the cache is empty. showPaymentUI opens a web view whose page calls
 * back into pay and backGame.
 */
package com.Belvaren.Service;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Belvaren.Enum.ClientType;
import com.Belvaren.Enum.PayChannel;
import com.Belvaren.Model.PayChanelInfo;
import com.Belvaren.Model.PayChannelProductInfo;
import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPConfigs;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.KT.KTPayPlugin;
import com.Belvaren.Plugin.PayMent.LG.LGPayPlugin;
import com.Belvaren.Plugin.PayMent.PaymentPluginBase;
import com.Belvaren.Plugin.PayMent.PaymentPluginFactory;
import com.Belvaren.Plugin.PayMent.SKT.SKTPayPlugin;
import com.Belvaren.Plugin.PayMent.Webpay.WebPayPlugin;
import com.Belvaren.Plugin.WebViewPlugin;
import com.Belvaren.Service.InterFace.IPaymentService;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Service.ServerLayer.ServerAction;
import com.Belvaren.Utils.SysUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentService implements IPaymentService
{
	private PPConfigs configs;

	public static String tag = "com.ifree.PaymentService";
	
	/**
	 * Once non-empty, GetPayChannels answers from this list without contacting the server; fetched
	 * channels are appended to it.
	 */
	public ArrayList<PayChanelInfo> PayChanelInfos;
	
	public PaymentService(PPConfigs configs)
	{
		this.configs=configs;
	}
	
	@Override
	public void YeePay(PayChannel payChannel,String userName,String gameRoleId,String productId,String quantity,String pa7CardAmt,
			String pa8CardNo,String pa9CardPwd,final ServerActionCallBack callBack)
	{
		
		try {
			// Card amount, number and password go into the plugin parameters as given, alongside
			// the client, game and release fields.
			JSONObject paras = new JSONObject();
			paras.put("udid", new SysUtils().getOpenUDID());
			paras.put("userName", userName);
			paras.put("productId", productId);
			paras.put("quantity", quantity); 	// 商品数量
			paras.put("pa7CardAmt", pa7CardAmt);
			paras.put("pa8CardNo", pa8CardNo);
			paras.put("pa9CardPwd", pa9CardPwd);
			
			paras.put("gameRoleId", gameRoleId);
			paras.put("clientType",configs.clientType.toString());
			paras.put("gameName", configs.gameName);
			paras.put("releaseChannel",configs.releaseChannel.toString());
			
			// The factory picks the plugin implementation from payChannel; on a JSONException the
			// trace is printed and callBack is not invoked.
			PaymentPluginBase payPlugin = PaymentPluginFactory.CreateInstance(payChannel);
			payPlugin.init(paras);
			payPlugin.pay(callBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void Pay(PayChannelProductInfo productInfo, final String udid, final String userName,final String gameRoleId,final ServerActionCallBack callBack)
	{
		// payChanelInfo.payChannel must match a PayChannel constant name exactly; otherwise
		// valueOf throws IllegalArgumentException, which reaches the caller because this overload
		// has no catch.
		PayChannel payChannel = PayChannel.valueOf(productInfo.payChanelInfo.payChannel);
		Pay(payChannel,udid, userName, gameRoleId, productInfo.productId, productInfo.appId, productInfo.productDefaultPrice, callBack);
	}
	
	/**
	 * Fills in this device's OpenUDID and forwards to the full Pay overload.
	 */
	public void pay(PayChannel payChannel,String userName,String gameRoleId,String productId,String appId,
			String price ,final ServerActionCallBack callBack)
	{
		Pay(payChannel, new SysUtils().getOpenUDID(), userName, gameRoleId, productId, appId, price, callBack);
	}
	
	/**
	 * 支付函数
	 * @param payChannel 查看PayChannel中有的定义
	 * @param udid
	 * @param userName 
	 * @param gameRoleId
	 * @param productId
	 * @param appId
	 * @param price
	 * @param callBack
	 */
	@Override
	public void Pay(PayChannel payChannel,String udid,String userName,String gameRoleId,String productId,String appId,
			String price ,final ServerActionCallBack callBack)
	{
		try 
		{
			JSONObject paras = new JSONObject();
			paras.put("udid", udid);
			paras.put("userName", userName);
			paras.put("productId", productId);
			paras.put("gameRoleId", gameRoleId);
			paras.put("appId", appId);
			paras.put("price", price);
			paras.put("clientType", configs.clientType.toString());
			paras.put("gameName", configs.gameName);
			paras.put("releaseChannel",configs.releaseChannel.toString());
			// payment_channel carries the type WebPayPlugin.getpayType derives from payChannel,
			// and is sent whichever plugin the factory returns.
			paras.put("payment_channel", WebPayPlugin.getpayType(payChannel));

			PaymentPluginBase payPlugin = PaymentPluginFactory.CreateInstance(payChannel);
			payPlugin.init(paras);
			payPlugin.pay(callBack);
		} 
		catch (Exception e) 
		{
			// Any exception, including one thrown by the factory or the plugin, is printed and
			// swallowed here.
			e.printStackTrace();
		}
	}
	
	/**
	 * Set by the first GetPayChannelProducts call that finds the cache empty and not reset
	 * anywhere in this class, so a later empty cache produces an error instead of a second fetch.
	 */
	boolean haveTried=false;

	/**
	 * 得到支持Pay Channels
	 */
	@Override
	public void GetPayChannels(final ServerActionCallBack callBack)
	{
		// A missing or empty cache is recreated and filled from the server. Otherwise the cached
		// channels are replayed as a synthetic success message in the PAY_CHANNEL shape that the
		// server response is parsed from.
		if(PayChanelInfos==null || PayChanelInfos.size()==0)
		{
			PayChanelInfos=new ArrayList<PayChanelInfo>();
		}
		else 
		{
			JSONArray channels = new JSONArray();
			Iterator<PayChanelInfo> iterator = PayChanelInfos.iterator();
			while(iterator.hasNext())
			{
				PayChanelInfo pi = iterator.next();
				channels.put(pi.jsonObj);
			}
			ServerResultMsg msg = new ServerResultMsg(0,"", "");
			// Example: two cached channels A and B give returnObjs {"PAY_CHANNEL":[A,B]}, each
			// element being the channel's stored jsonObj.
			msg.returnObjs = "{\"PAY_CHANNEL\":" + channels + "}";
			callBack.Callback(msg);
			return;
		}


		final String actionName="getPayChannel";
		try
		{
			JSONObject paras = new JSONObject();
			paras.put("gameName", configs.gameName);
			paras.put("locale", configs.locale.toString());
			ServerAction action = new ServerAction();
			action.DoAction(PPConfigs.PP_SERVER_URL, actionName, paras, 
					new ServerActionCallBack()
					{
						@Override
						public void Callback(ServerResultMsg msg) 
						{
							try 
							{
								// A parse error stops the loop, but channels added before it stay
								// in the cache.
								JSONObject js=new JSONObject(msg.returnObjs);
								JSONArray ja=new JSONArray(js.get("PAY_CHANNEL").toString());
								for(int i=0;i<ja.length();i++)
								{
									JSONObject jo=new JSONObject(ja.get(i).toString());
									PayChanelInfo pinfo=PayChanelInfo.Deserialize(jo);
									PayChanelInfos.add(pinfo);
									
									// Credentials are written into static plugin fields chosen by
									// the channel name string, so every later plugin instance of
									// that channel sees the latest values.
									if(pinfo.payChannel.equals("KRLG"))
									{
										LGPayPlugin.appId = pinfo.appId;
									}
									else if(pinfo.payChannel.equals("KRSKT"))
									{
										SKTPayPlugin.Aid = pinfo.appId;
										SKTPayPlugin.secretKey = pinfo.secretKey;
									}
									else if(pinfo.payChannel.equals("KRKT"))
									{
										KTPayPlugin.appId = pinfo.appId;
										KTPayPlugin.key = pinfo.secretKey;
									}
									else if(pinfo.payChannel.equals("KRNHN"))
									{
										KTPayPlugin.appId = pinfo.appId;
										KTPayPlugin.key = pinfo.secretKey;
									}
								}
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							// The server's message is passed on whether or not parsing succeeded,
							// so a parse failure still reaches callBack with the original result.
							callBack.Callback(msg);
						}
					}
					);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void GetPayChannelProducts(final String pcId,final ServerActionCallBack callBack)
	{
		// With no cached channels, the first call fetches them and then calls itself again. If the
		// cache is still empty on that second call, haveTried makes it return -1 "unexcept result"
		// instead of fetching again.
		if(PayChanelInfos==null || PayChanelInfos.size()==0){
			if(!haveTried)
			{
				haveTried=true;
				this.GetPayChannels(new ServerActionCallBack() 
				{
					
					@Override
					public void Callback(ServerResultMsg msg) 
					{
						// PaymentService.this is needed because plain this would refer to the
						// anonymous callback.
						PaymentService.this.GetPayChannelProducts(pcId, callBack);
						
					}
				});
				return;
			}
			else
			{
				callBack.Callback(new ServerResultMsg(-1, "unexcept result", null));
				return;
			}
		}
		
		final String actionName="getPayChannelProduct";
		try
		{
			
			JSONObject paras = new JSONObject();
			paras.put("gameName", configs.gameName);
			paras.put("pcId", pcId);
			ServerAction action = new ServerAction();
			// The caller's callback receives the server's product response directly.
			action.DoAction(PPConfigs.PP_SERVER_URL, actionName, paras, callBack);
		}
		catch(Exception e)
		{}
	}
	
	
	
	/**
	 * Asks the server to create an order by sending action "pay" with payStep NEW_ORDER; being
	 * static, it reads configuration from the PPServiceManager singleton rather than an instance's
	 * configs.
	 */
	public static void Payment_NewOrder(final String payChannel,final String gameRoleId,final String userName,final String productId
			,final ServerActionCallBack callBack) 
	{
		try {
			final String actionName="pay";
			
			PPConfigs configs = PPServiceManager.GetInstance().GetPPConfigs();
			
			final JSONObject paras = new JSONObject();
			paras.put("udid", new SysUtils().getOpenUDID());
			paras.put("gameRoleId", gameRoleId);
			paras.put("userName", userName);
			paras.put("gameName", configs.gameName);
			paras.put("productId", productId);
			paras.put("payChannel", payChannel);

			paras.put("locale", configs.locale.toString());
			paras.put("clientType", configs.clientType.toString());
			paras.put("releaseChannel", configs.releaseChannel.toString());
			
			// 订单
			paras.put("payStep", "NEW_ORDER");
			
			ServerAction action = new ServerAction();			
			action.DoAction(PPConfigs.PP_SERVER_URL, actionName, paras, callBack);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends caller-built parameters to the same "pay" action unchanged, so payStep and every other
	 * field come from the caller.
	 */
	public static void Payment_ComitOrder(final JSONObject paras,final ServerActionCallBack callBack) {
	
			final String actionName="pay";
			ServerAction action = new ServerAction();			
			action.DoAction(PPConfigs.PP_SERVER_URL, actionName, paras, callBack);
			
	}
	
	//for Standalone only
	public void PayStandaloneV1(PayChannel payChannel,String userName,String gameRoleId,String productId,String merchantOrderId,
			String merchantNotifyUrl, JSONObject optionalParameters,final ServerActionCallBack callBack)
	{
		try
		{
			JSONObject paras = new JSONObject();
			paras.put("udid", new SysUtils().getOpenUDID());
			paras.put("userName", userName);
			paras.put("productId", productId);
			paras.put("gameRoleId", gameRoleId);
			paras.put("clientType", configs.clientType.toString());
			paras.put("gameName", configs.gameName);
			paras.put("releaseChannel", configs.releaseChannel.toString());
			paras.put("payment_channel", WebPayPlugin.getpayType(payChannel));
			paras.put("merchantOrderId", merchantOrderId);
			paras.put("merchantNotifyUrl", merchantNotifyUrl);
			paras.put("locale", configs.locale);
			// Optional parameters are copied last, so a matching key overwrites a field set above.
			// For example {"price":"1"} adds price, while {"userName":"x"} replaces the userName
			// argument.
			if (optionalParameters != null)
			{
				for (Iterator<String> it = optionalParameters.keys(); it.hasNext(); )
				{
					String key = it.next();
					paras.put(key, optionalParameters.get(key));
				}
			}

			PaymentPluginBase payPlugin = PaymentPluginFactory.CreateInstance(payChannel);
			payPlugin.init(paras);
			payPlugin.pay(callBack);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The web view is created and shown inside runOnUiThread on the configured activity, because
	 * Android views must be handled on the UI thread.
	 */
	public void showPaymentUI(final String userName,final String gameRoleId)
	{
		final PPConfigs pc = PPServiceManager.GetInstance().GetPPConfigs();
		pc.context.runOnUiThread(new Runnable() 
		{
			// Written by onPageStarted and read by the JavaScript bridge, which Android calls on a
			// different thread; volatile makes the latest page URL visible there.
			private volatile String currentPageUrl;
			
			@Override
			public void run() {
				try
				{
					// Create Webview.
					WebViewPlugin webviewPlugin = new WebViewPlugin();
					DisplayMetrics dm = new DisplayMetrics();
					pc.context.getWindowManager().getDefaultDisplay().getMetrics(dm);  
					Rect rect= new Rect();
					View view = pc.context.getWindow().getDecorView();
					view.getWindowVisibleDisplayFrame(rect);
					// Subtracting the visible frame's top leaves the area below it. For example,
					// 1920 pixels with a top of 72 gives a height of 1848.
					int height = dm.heightPixels - rect.top;
					int width = dm.widthPixels;
					
				      
					// Set webView Client
					setWebClient(webviewPlugin);
					
					// Show webView
					webviewPlugin.ResetLayout(width, height, 0, 0);
					webviewPlugin.show();
					
					// Load URL
					StringBuilder sb = new StringBuilder();
					// The query identifies game, device, user, locale and role for the payment
					// page; gameRoleId is URL-encoded as UTF-8.
					sb.append(PPConfigs.PP_PaymentWebUrl).append("?")
					  .append("gameName=").append(pc.gameName).append("&")
					  .append("udid=").append(new SysUtils().getOpenUDID()).append("&")
					  .append("userName=").append(userName).append("&")
					  .append("locale=").append(pc.locale).append("&")
					  .append("gameRoleId=").append(URLEncoder.encode(gameRoleId,"UTF-8")).append("&")
					  .append("clientType=").append(ClientType.android);
					final String url = sb.toString();
					Log.v("PaymentUI", "OpenWebView url:"+url);
					webviewPlugin.loadUrl(url);
					Log.v("PaymentUI", "OpenWebView finish");
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Log.e("PaymentUI","OpenWebView :" + e.toString());
				}
				
			}

			private boolean isPaymentPage(String url)
			{
				if(url == null)
				{
					return false;
				}
				Uri base = Uri.parse(String.valueOf(PPConfigs.PP_PaymentWebUrl));
				Uri page = Uri.parse(url);
				return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
						&& base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
						&& base.getPort() == page.getPort();
			}

			@SuppressLint("JavascriptInterface")
			private void setWebClient(final WebViewPlugin webviewPlugin)
			{
				webviewPlugin.webView.setWebViewClient (new WebViewClient()  
				{
	              @Override
	              public boolean shouldOverrideUrlLoading(WebView view, String url) 
	              {
	            	  // Keeps every navigation inside this web view rather than an external
	            	  // browser, so onPageStarted keeps tracking the page shown.
	            	  view.loadUrl(url);  
	            	  return true;     
	              }

	              @Override
	              public void onPageStarted(WebView view, String url, Bitmap favicon)
	              {
	            	  // Recording the URL when loading starts lets pay() judge the page that is
	            	  // now loaded.
	            	  currentPageUrl = url;
	            	  super.onPageStarted(view, url, favicon);
	              }
	            });
		
				// 网页端通过 "droid" 调用支付与返回游戏
				webviewPlugin.webView.addJavascriptInterface(new Object()
				{
					@JavascriptInterface
					public void pay(final String json)
					{
						// Any page loaded in the web view can reach the droid bridge, so calls are
						// ignored unless the current page shares the payment URL's scheme, host
						// and port.
						if(!isPaymentPage(currentPageUrl))
						{
							Log.e("PaymentUI", "pay not available on this page");
							return;
						}
						try
						{

							JSONObject jo=new JSONObject(json);
							// Credentials sent by the page overwrite the static plugin fields that
							// GetPayChannels may have set earlier.
							if(jo.optString("payChannel").equals("KRLG"))
							{
								LGPayPlugin.appId = jo.optString("appId");
							}
							else if(jo.optString("payChannel").equals("KRSKT"))
							{
								SKTPayPlugin.Aid = jo.optString("appId");
								SKTPayPlugin.secretKey = jo.optString("secretKey");
							}
							else if(jo.optString("payChannel").equals("KRKT"))
							{
								KTPayPlugin.appId = jo.optString("appId");
								KTPayPlugin.key = jo.optString("secretKey");
								
							}
							else if(jo.optString("payChannel").equals("KRNHN"))
							{
								KTPayPlugin.appId = jo.optString("appId");
								KTPayPlugin.key = jo.optString("secretKey");
							}
							// valueOf throws for an unknown channel name and that error is only
							// logged; the pay result is likewise only logged and not reported back
							// to the page.
							PayChannel payChannel = PayChannel.valueOf(jo.optString("payChannel"));
							PaymentPluginBase payPlugin = PaymentPluginFactory.CreateInstance(payChannel);
							payPlugin.init(jo);
							payPlugin.pay(new ServerActionCallBack() {
								@Override
								public void Callback(ServerResultMsg msg) {
									Log.e("PaymentUI","pay result code:" + msg.returnCode);
								}
							});
						}
						catch(Exception e)
						{
							Log.e("PaymentUI", "parse json error::"+e.toString());
						}
					}
					
					@JavascriptInterface
					public void backGame()
					{
						// Closes the web view, returning the user to the game.
						webviewPlugin.close();
					}
					
				},"droid");
				}
		});
	}
}
