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
		
		
		/**
		 * jo must not be null. The raw object is kept in jsonObj, and the PayChannelProductInfo
		 * list is left null for the caller to fill.
		 */
		public static PayChanelInfo Deserialize(JSONObject jo)
		{
			PayChanelInfo pinfo =new PayChanelInfo();			
			pinfo.jsonObj=jo;
			pinfo.appId =  jo.optString("appId");
			pinfo.createTime =  jo.optString("createTime");
			pinfo.gId =  jo.optString("gId");
			pinfo.pcId =  jo.optString("pcId");
			pinfo.payChannel =  jo.optString("payChannel");
			pinfo.pcState =  jo.optString("pcState");
			pinfo.publicKey =  jo.optString("publicKey");
			pinfo.secretKey =  jo.optString("secretKey");
			
			return pinfo;
}
}
