package com.Belvaren.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
			public String gsChatIp ;
			public String  gsChatPort ;
			public String  gsCreateDate ;
			public String  gsDesc ;
			public String  gsId ;
			public String  gsIp ;
			public String  gsName ;
			public String  gsPlatform ;
			public String  gsPort ;
			public String  gsServiceType ;
			public String  gsServiceUrl ;
			public String  gsState ;
			public String  userCount ;

	
		
		/**
		 * Returns null for null input. Every field stays a string: optString gives an empty string
		 * for an absent key and a number's text otherwise, so callers parse ports and counts
		 * themselves.
		 */
		public static GameServer DeserializeFromJsonStr(JSONObject pd)
		{
			GameServer pinfo = null;

			if (pd != null)
			{		
				pinfo = new GameServer();
				pinfo.gsChatIp =  pd.optString("gsChatIp");
				pinfo.gsChatPort =  pd.optString("gsChatPort");
				pinfo.gsCreateDate =  pd.optString("gsCreateDate");
				pinfo.gsDesc = pd.optString("gsDesc");
				pinfo.gsId =  pd.optString("gsId");
				pinfo.gsIp =  pd.optString("gsIp");
				pinfo.gsName =  pd.optString("gsName");
				pinfo.gsPlatform =  pd.optString("gsPlatform");
				pinfo.gsPort =  pd.optString("gsPort");
				pinfo.gsServiceType =  pd.optString("gsServiceType");
				pinfo.gsServiceUrl =  pd.optString("gsServiceUrl");
				pinfo.gsState =  pd.optString("gsState");
				pinfo.userCount =  pd.optString("userCount");
			}
			return pinfo;
		}

		/**
		 * Throws JSONException when the text is not a JSON object.
		 */
		public static GameServer DeserializeFromJsonStr(String pinfoInfoJsonstr) throws JSONException
		{
			JSONObject jo = new JSONObject(pinfoInfoJsonstr);
			return DeserializeFromJsonStr(jo);
		}
}
