/*
 * Starts a "KRKT" payment in two steps. pay first asks PaymentService.Payment_NewOrder for an
 * order using gameRoleId, userName and productId from parm. On success it stores pay_id, the key
 * from the response, payStep "COMMIT" and payChannel in parm, then launches KTActivity from the
 * configured context. KTActivity reads that same parm and callBack through the static
 * GetCurrent(), so init must have run on the instance that pay is called on.
 */
package com.Belvaren.Plugin.PayMent.KT;

import android.content.Intent;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.PaymentPluginBase;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Service.PaymentService;

import org.json.JSONException;
import org.json.JSONObject;

public class KTPayPlugin extends PaymentPluginBase {
	/**
	 * init sets this to the initialized plugin; GetCurrent creates a bare instance only while it
	 * is still null.
	 */
	public static KTPayPlugin current;
	public static String appId;
	public static String key;
	public String pay_id;
	public String productId;
	public ServerActionCallBack callBack;

	public KTPayPlugin() {
		super();
	}

	public static KTPayPlugin GetCurrent() {
		if (current == null)
			current = new KTPayPlugin();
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
	 *     required: gameRoleId,userName,productId
	 */
	@Override
	public void pay(ServerActionCallBack callBack) {
		try {
			// Stored so KTActivity can deliver the final result to this same caller.
			this.callBack = callBack;
			String payChannel = "KRKT";
			// A missing request field makes get throw JSONException, which is caught below and
			// never reaches the caller's callback.
			String gameRoleId = parm.get("gameRoleId").toString();
			String userName = parm.get("userName").toString();
			String productId = parm.get("productId").toString();

			PPServiceManager.GetInstance().GetPaymentService();
			PaymentService.Payment_NewOrder(payChannel, gameRoleId, userName,
					productId, new ServerActionCallBack() {

						@Override
						public void Callback(ServerResultMsg msg) {
							// Only returnCode 0 with non-null returnObjs counts as success; any
							// other response goes to the caller unchanged.
							if (msg.returnCode == 0
									&& msg.returnObjs != null) {
								try {
									JSONObject returnObjsMap = new JSONObject(
											msg.returnObjs);
									String pay_id = returnObjsMap
											.getString("pay_id");
									// The "kt" field holds JSON text, so it is parsed a second
									// time to get its "key".
									JSONObject data = new JSONObject(returnObjsMap
											.getString("kt"));
									String key = data.getString("key");
									 
									parm.put("pay_id", pay_id);
									parm.put("payStep","COMMIT");
									parm.put("payChannel", "KRKT");
									parm.put("key",key);
									
									Intent intent = new Intent(
											PPServiceManager.GetInstance()
													.GetPPConfigs().context,
											KTActivity.class);
									PPServiceManager.GetInstance().GetPPConfigs().context
											.startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								callBack.Callback(msg);
							}
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
