/*
 * Maps one product's JSON object onto string fields, with prices and points kept as text and no
 * numeric parsing.
 */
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
		
		
		public static PayChannelProductInfo Deserialize(JSONObject jo)
		{
			// jo must not be null. appId and payChanelInfo are not read from the object and stay
			// null unless set afterwards.
			PayChannelProductInfo productInfo =new PayChannelProductInfo();			
			// Absent keys become empty strings through optString.
			productInfo.gpId =  jo.optString("gpId");
			productInfo.productCreateDate =  jo.optString("productCreateDate");
			productInfo.productDefaultCurrency =  jo.optString("productDefaultCurrency");
			productInfo.productDefaultPrice =  jo.optString("productDefaultPrice");
			productInfo.productId=  jo.optString("productId");
			productInfo.productName =  jo.optString("productName");
			productInfo.productPoint =  jo.optString("productPoint");
			productInfo.productState =  jo.optString("productState");
			productInfo.productType =  jo.optString("productType");
			
			return productInfo;
}

}
