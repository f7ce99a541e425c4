package com.Belvaren.Model;

import org.json.JSONObject;

public class PayChannelProductInfo {
	
		public String appId ;
		public PayChanelInfo payChanelInfo;
		public String gpId ;
		public String productCreateDate ;
		public String productDefaultCurrency ;
		public String productDefaultPrice ;
		public String productId ;
		public String productName ;
		public String productPoint ;
		public String productState ;
		public String productType ;
		
		
		/**
		 * jo must not be null. appId and payChanelInfo are not read from jo and stay null. Price
		 * and point values stay strings, as optString returns them.
		 */
		public static PayChannelProductInfo Deserialize(JSONObject jo)
		{
			PayChannelProductInfo pinfo =new PayChannelProductInfo();			
			pinfo.gpId =  jo.optString("gpId");
			pinfo.productCreateDate =  jo.optString("productCreateDate");
			pinfo.productDefaultCurrency =  jo.optString("productDefaultCurrency");
			pinfo.productDefaultPrice =  jo.optString("productDefaultPrice");
			pinfo.productId=  jo.optString("productId");
			pinfo.productName =  jo.optString("productName");
			pinfo.productPoint =  jo.optString("productPoint");
			pinfo.productState =  jo.optString("productState");
			pinfo.productType =  jo.optString("productType");
			
			return pinfo;
}

}
