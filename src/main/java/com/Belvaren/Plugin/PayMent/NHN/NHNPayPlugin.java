/*
 * Starts a "KRNHN" payment. pay requests an order from PaymentService.Payment_NewOrder with
 * gameRoleId, userName and productId from parm. It then copies pay_id, iapKey, extra, appCode,
 * payStep and signature from the response into parm and launches NHNActivity, which reads them
 * back through GetCurrent(). init must run first so that GetCurrent() returns the plugin holding
 * this parm and callBack.
 */
package com.Belvaren.Plugin.PayMent.NHN;

import android.content.Intent;
import android.util.Log;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.PaymentPluginBase;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Service.PaymentService;

import org.json.JSONException;
import org.json.JSONObject;

public class NHNPayPlugin extends PaymentPluginBase {
	public static String tag = "nhnplugin";
	public static NHNPayPlugin current;
	public static String appId;
	public static String pay_id;
	
	public ServerActionCallBack callBack;

	public String productId;

	public NHNPayPlugin() {
		super();
	}

	public static NHNPayPlugin GetCurrent() {
		if (current == null)
			current = new NHNPayPlugin();
		return current;
	}

	@Override
	public void init(JSONObject parm) {
		super.init(parm);
		current = this;
		productId = parm.optString("productId");
	}

	/*
	 * @param 
	 * 	required:gameRoleId,productId,userName
	 */
	@Override
	public void pay(ServerActionCallBack callBack) {
		try {
			// Kept so NHNActivity's completion, cancel and error paths report to this same caller.
			this.callBack = callBack;
			String payChannel = "KRNHN";
			String gameRoleId = parm.get("gameRoleId").toString();
			String productId = parm.get("productId").toString();			
			String userName = parm.get("userName").toString();
			Log.v(tag, "Payment_NewOrder " + payChannel + "  " + gameRoleId
					+ " " + userName + productId );
			PPServiceManager.GetInstance().GetPaymentService();
			PaymentService.Payment_NewOrder(payChannel, gameRoleId, userName,
					productId,new ServerActionCallBack() {

						@Override
						public void Callback(ServerResultMsg msg) {
							// Only returnCode 0 with non-null returnObjs launches the activity;
							// other responses pass to the caller unchanged.
							if (msg.returnCode == 0
									&& msg.returnObjs != null) {
								try {
									JSONObject returnObjsMap = new JSONObject(
											msg.returnObjs);
									// All six getString calls run before any put, so one missing
									// field leaves parm untouched, skips the launch and never
									// calls callBack.
									String pay_id = returnObjsMap
											.getString("pay_id");
									String iapKey = returnObjsMap
											.getString("iapKey");
									String extra = returnObjsMap
											.getString("extra");
									String appCode = returnObjsMap
											.getString("appCode");
									String payStep = returnObjsMap
											.getString("payStep");
									String signature = returnObjsMap.getString("signature");
									
									parm.put("pay_id", pay_id);
									parm.put("iapKey",iapKey);
									parm.put("extra",extra);
									parm.put("appCode",appCode);
									parm.put("payStep",payStep);
									parm.put("signature",signature);									
									
									Intent intent = new Intent(
											PPServiceManager.GetInstance()
											.GetPPConfigs().context,
											NHNActivity.class);
									PPServiceManager.GetInstance().GetPPConfigs().context
											.startActivity(intent);									
									
								} catch(JSONException e) {
									e.printStackTrace();
								}
							} else {
								callBack.Callback(msg);
							}
						}
					});
		} catch (JSONException e) {
			// A missing request field ends here, before any order is requested.
			e.printStackTrace();
		}
	}
}
