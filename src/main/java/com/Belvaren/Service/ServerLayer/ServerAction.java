/*
 * Sends a named service call as JSON over an asynchronous HTTP POST and turns the reply text into
 * a ServerResultMsg, which it hands to a callback. DoAction serializes the parameters and posts
 * them. When the reply arrives, it stores the result in the shared serverResultMsg field and then
 * calls the caller's callback, so each call overwrites that field.
 */
package com.Belvaren.Service.ServerLayer;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.Service.InterFace.CallBack_String;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Utils.HttpUtils;

import org.json.JSONObject;

public class ServerAction {

	protected ServerResultMsg serverResultMsg;

	/**
	 * Wraps the parameters in the call envelope. For example, ActionName "Login" with paras
	 * {"a":1} gives {"serviceName":"Login","callPara": {"a":1} }. A null paras throws before
	 * anything is sent.
	 */
	protected String SerializeCallMessage(JSONObject paras, String ActionName) {
		if (paras == null) {
			throw new RuntimeException("please init the Action first");
		}
		String s = "";
		try {
			s = "{"
					+ "\"serviceName\":\""
					+ ActionName
					+ "\","
					+ "\"callPara\": "
					+ paras.toString()
					+ " "
					+ "}";
		} catch (Exception e) {

		}
		return s;
	}

	public ServerResultMsg DeserializeResultMsg(String resultMessageString) {
		// Starts from a -1 "unknown error" result so that a parse failure, whose exception is
		// swallowed below, still returns a message.
		this.serverResultMsg = new ServerResultMsg();
		this.serverResultMsg.returnCode = -1;
		this.serverResultMsg.returnMsg = "unknown error";
		try {

			this.serverResultMsg = ServerResultMsg
					.DeserializeFromJsonStr(resultMessageString);

		} catch (Exception e) {

		}
		return this.serverResultMsg;

	}

	public final void DoAction(String url, String serviceName, JSONObject paras,
			final ServerActionCallBack actionCallBack) {

		HttpUtils httpUtils = new HttpUtils();
		String callMessage = this.SerializeCallMessage(paras, serviceName);
		httpUtils.HttpPostAsync(url, callMessage,
				new CallBack_String() {
					@Override
					public void callback(String s) {
						// The reply is parsed into the shared field before the caller's callback
						// is invoked, so the callback sees this reply's result.
						ServerAction.this.serverResultMsg = ServerAction.this
								.DeserializeResultMsg(s);
						actionCallBack
								.Callback(ServerAction.this.serverResultMsg);
					}
				});

	}
}
