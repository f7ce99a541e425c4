/*
 * Holds a server reply's code, message and payload, either built directly or parsed from JSON text
 * whose returnCode must be an integer.
 */
package com.Belvaren.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerResultMsg
{
	public int returnCode;
	public String returnMsg;
	public String returnObj;
	public String returnObjs;
	public ServerResultMsg()
	{
		// The no-argument form starts at code -1, the same code the parser seeds before reading a
		// reply.
		returnCode = -1;
	}
	public ServerResultMsg(int returnCode, String returnMessage,String returnObj)
	{
		this.returnCode = returnCode;
		this.returnMsg = returnMessage;
		this.returnObj = returnObj;
	}
	/**
	 * Throws JSONException for text that is not JSON or a reply without an int returnCode.
	 */
	public static ServerResultMsg DeserializeFromJsonStr(String resultMessageString) throws JSONException
	{
		
		// A successful parse overwrites all four fields, so these seeds, the message included,
		// never reach the caller; a missing returnMsg becomes an empty string instead.
		ServerResultMsg serverResultMsg =  new ServerResultMsg(-1, "unexpect exception","");
		
		JSONObject msgJson = new JSONObject(resultMessageString);
		if (msgJson != null)
		{
				serverResultMsg.returnCode = msgJson.getInt("returnCode");
				serverResultMsg.returnMsg = msgJson.optString("returnMsg");
				// returnObjs and returnObj are kept as text; a nested object or array is stored as
				// its JSON string.
				serverResultMsg.returnObjs = msgJson.optString("returnObjs");
				serverResultMsg.returnObj = msgJson.optString("returnObj");
		}
		return serverResultMsg;
	}
}
