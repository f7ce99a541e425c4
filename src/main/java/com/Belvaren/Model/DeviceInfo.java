package com.Belvaren.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo
{
	public String IPAddress; // 用户ip地址
	public String MacAddress; // mac地址
	public String CarrierCountryCode; //国家
    public String UDID; //UDID

	/**
	 * Null input yields a DeviceInfo with every field null. Otherwise a missing key gives loopback
	 * for IPAddress and an empty string for the rest.
	 */
	public static DeviceInfo DeserializeFromJsonStr(JSONObject DeviceInfoStr) throws JSONException
	{
		DeviceInfo dDeviceInfoStr = new DeviceInfo();

		JSONObject msgJson = DeviceInfoStr;
		if (msgJson != null)
		{
			dDeviceInfoStr.IPAddress = msgJson.has("IPAddress")?msgJson.optString("IPAddress"):"127.0.0.1";
			dDeviceInfoStr.MacAddress =msgJson.has("MacAddress")?msgJson.optString("MacAddress"):"";
			dDeviceInfoStr.CarrierCountryCode =msgJson.has("CarrierCountryCode")?msgJson.optString("CarrierCountryCode"):"";
			dDeviceInfoStr.UDID= msgJson.has("UDID")?msgJson.optString("UDID"):"";

		}
		return dDeviceInfoStr;
	}
}
