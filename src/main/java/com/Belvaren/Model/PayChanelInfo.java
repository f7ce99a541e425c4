/*
 * Maps a payment channel's JSON object onto string fields and keeps the source object itself in
 * jsonObj, so keys not copied here stay reachable.
 */
package com.Belvaren.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class PayChanelInfo {
 
	   public String appId ;
		public JSONObject jsonObj;
		public String createTime ;
		public String gId ;
		public String pcId ;
		public String payChannel ;
		public String pcState ;
		public String publicKey ;
		public String secretKey ;
		public ArrayList<PayChannelProductInfo> PayChannelProductInfo;
		
		
		public static PayChanelInfo Deserialize(JSONObject jo)
		{
			PayChanelInfo channelInfo =new PayChanelInfo();			
			// jo must not be null, because the optString calls below would throw
			// NullPointerException. The PayChannelProductInfo list is not filled here and stays
			// null.
			channelInfo.jsonObj=jo;
			channelInfo.appId =  jo.optString("appId");
			channelInfo.createTime =  jo.optString("createTime");
			channelInfo.gId =  jo.optString("gId");
			channelInfo.pcId =  jo.optString("pcId");
			channelInfo.payChannel =  jo.optString("payChannel");
			channelInfo.pcState =  jo.optString("pcState");
			channelInfo.publicKey =  jo.optString("publicKey");
			channelInfo.secretKey =  jo.optString("secretKey");
			
			return channelInfo;
}
}
