/*
 * Builds a DeviceInfo from a parsed JSON object, copying four string fields and using fixed
 * fallbacks for any key the object lacks.
 */
package com.Belvaren.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo
{
	public String IPAddress; // 用户ip地址
	public String MacAddress; // mac地址
	public String CarrierCountryCode; //国家
    public String UDID; //UDID

	public static DeviceInfo DeserializeFromJsonStr(JSONObject deviceInfoJson) throws JSONException
	{
		DeviceInfo deviceInfo = new DeviceInfo();

		// A null object yields an instance whose fields all stay null, not the fallback values
		// below.
		if (deviceInfoJson != null)
		{
			// A missing IPAddress key gives the loopback address; the other three keys fall back
			// to empty strings.
			deviceInfo.IPAddress = deviceInfoJson.has("IPAddress")?deviceInfoJson.optString("IPAddress"):"127.0.0.1";
			deviceInfo.MacAddress =deviceInfoJson.has("MacAddress")?deviceInfoJson.optString("MacAddress"):"";
			deviceInfo.CarrierCountryCode =deviceInfoJson.has("CarrierCountryCode")?deviceInfoJson.optString("CarrierCountryCode"):"";
			deviceInfo.UDID= deviceInfoJson.has("UDID")?deviceInfoJson.optString("UDID"):"";

		}
		return deviceInfo;
	}
}
