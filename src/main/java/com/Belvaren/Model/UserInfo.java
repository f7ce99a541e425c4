/*
 * Builds a UserInfo, holding login details plus the assigned game server and chat server
 * addresses, from JSON text or a parsed object. The text overload parses the text and delegates,
 * so both forms share one mapping in which every field ends up as a string.
 */
package com.Belvaren.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo
{
	public String userName; 
	public String timestamp; 
	public String GS_IP; 
	public String GS_PORT; 
	public String U_ID; 
	public String key; 
	public String G_TYPE; 
	public String GS_NAME;
	public String GS_CHAT_IP; 
	public String GS_CHAT_PORT; 
	public String GS_DESC;
	public static UserInfo DeserializeFromJsonStr(JSONObject userInfoDic) throws JSONException
	{
		// Left null for a null object, so the caller gets null rather than an empty user.
		UserInfo userInfo = null;
		if (userInfoDic != null)
		{
			userInfo = new UserInfo();
			// has guards get, which would throw for an absent key. Present values of any JSON type
			// are turned into text, so a numeric GS_PORT of 8080 becomes "8080"; absent keys
			// become empty strings.
			userInfo.userName = userInfoDic.has("userName") ?userInfoDic.get("userName").toString() : "";
			userInfo.timestamp =userInfoDic.has("timestamp") ? userInfoDic.get("timestamp").toString() : "";
			userInfo.GS_IP = userInfoDic.has("GS_IP") ? userInfoDic.get("GS_IP").toString() : "";
			userInfo.GS_PORT = userInfoDic.has("GS_PORT") ?userInfoDic.get("GS_PORT").toString() : "";
			userInfo.U_ID = userInfoDic.has("U_ID") ? userInfoDic.get("U_ID").toString(): "";
			userInfo.key = userInfoDic.has("key") ? userInfoDic.get("key").toString() : "";
			userInfo.G_TYPE = userInfoDic.has("G_TYPE") ?userInfoDic.get("G_TYPE").toString() : "";
			userInfo.GS_NAME =userInfoDic.has("GS_NAME") ? userInfoDic.get("GS_NAME").toString(): "";
			userInfo.GS_CHAT_IP = userInfoDic.has("GS_CHAT_IP") ?userInfoDic.get("GS_CHAT_IP").toString() : "";
			userInfo.GS_CHAT_PORT = userInfoDic.has("GS_CHAT_PORT") ?userInfoDic.get("GS_CHAT_PORT").toString() : "";
			userInfo.GS_DESC = userInfoDic.has("GS_DESC") ?userInfoDic.get("GS_DESC").toString(): "";

		}
		
		return userInfo;
	}
	public static UserInfo DeserializeFromJsonStr(String userInfoJsonStr) throws JSONException
	{
		// Text that is not JSON throws JSONException here, before any field is read.
		JSONObject jo = new JSONObject(userInfoJsonStr);
		return DeserializeFromJsonStr(jo);
	}
}
