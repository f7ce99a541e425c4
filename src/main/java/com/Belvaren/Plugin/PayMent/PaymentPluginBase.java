/*
 * Base class for payment plugins: init stores the JSON parameters that each subclass's pay reads,
 * so init must run before pay.
 */
package com.Belvaren.Plugin.PayMent;

import com.Belvaren.Service.InterFace.ServerActionCallBack;

import org.json.JSONObject;

public abstract class PaymentPluginBase {
	public JSONObject parm;
	public void init(JSONObject parm)
	{
		this.parm=parm;
	}
	abstract public void pay(ServerActionCallBack callback);
}
