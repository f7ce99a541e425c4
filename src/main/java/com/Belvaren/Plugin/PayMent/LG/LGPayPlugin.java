/*
 * Starts a "KRLG" payment. pay reads gameRoleId, productId and userName from parm, requests an
 * order through PaymentService.Payment_NewOrder, and on success stores the returned pay_id in parm
 * and starts LGActivity from the configured context. LGActivity completes the purchase through
 * that same parm and callBack, reached via the static GetCurrent(), which returns the instance set
 * by init. Failed order responses go straight to the caller.
 */
package com.Belvaren.Plugin.PayMent.LG;

import android.content.Intent;
import android.util.Log;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.PaymentPluginBase;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Service.PaymentService;

import org.json.JSONException;
import org.json.JSONObject;

public class LGPayPlugin extends PaymentPluginBase {
	public static String tag = "lgplugin";
	/**
	 * init sets this to the initialized plugin; GetCurrent creates a bare one only while it is
	 * still null.
	 */
	private static LGPayPlugin current;
	public static String appId;
	public static String pay_id;
	
	public ServerActionCallBack callBack;
	public String productId;
	
	public LGPayPlugin() {
		super();
	}	
	
	public static LGPayPlugin GetCurrent() {
		if (current == null)
			current = new LGPayPlugin();
		return current;
	}
	
	@Override
	public void init(JSONObject parm) {
		super.init(parm);
		current = this;
		productId = parm.optString("productId");
	}
	
	/*
	 * @param required: gameRoleId,productId,userName
	 */

	@Override
	public void pay(ServerActionCallBack callBack) {
		try {
			// Stored so LGActivity can report the purchase outcome to this caller.
			this.callBack = callBack;
			String payChannel = "KRLG";
			// A missing field throws JSONException, which the outer catch swallows, so no order is
			// requested and the caller hears nothing.
			String gameRoleId = parm.get("gameRoleId").toString();
			String productId = parm.get("productId").toString();			
			String userName = parm.get("userName").toString();
			// Product id is appended straight after the user name with no separator.
			Log.v(tag, "Payment_NewOrder " + payChannel + "###" + gameRoleId
					+ "**" + userName + productId);
			PaymentService.Payment_NewOrder(payChannel, gameRoleId, userName,
					productId, new ServerActionCallBack() {

						@Override
						public void Callback(ServerResultMsg msg) {
							Log.v(tag, msg.toString());
	
						// Only returnCode 0 with non-null returnObjs leads to the activity;
						// anything else goes to the caller unchanged.
						if (msg.returnCode == 0
							&& msg.returnObjs != null) {
							try {
								JSONObject returnObjsMap = new JSONObject(
										msg.returnObjs);
								String pay_id = returnObjsMap
										.getString("pay_id");
								parm.put("pay_id", pay_id);
								Intent intent = new Intent(PPServiceManager
										.GetInstance().GetPPConfigs().context,
										LGActivity.class);
								PPServiceManager.GetInstance().GetPPConfigs().context
										.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							callBack.Callback(msg);
						}

					}});
		} catch (JSONException e) {

		}
	}
}
