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
			GameServer gameServer = null;

			if (pd != null)
			{		
				gameServer = new GameServer();
				gameServer.gsChatIp =  pd.optString("gsChatIp");
				gameServer.gsChatPort =  pd.optString("gsChatPort");
				gameServer.gsCreateDate =  pd.optString("gsCreateDate");
				gameServer.gsDesc = pd.optString("gsDesc");
				gameServer.gsId =  pd.optString("gsId");
				gameServer.gsIp =  pd.optString("gsIp");
				gameServer.gsName =  pd.optString("gsName");
				gameServer.gsPlatform =  pd.optString("gsPlatform");
				gameServer.gsPort =  pd.optString("gsPort");
				gameServer.gsServiceType =  pd.optString("gsServiceType");
				gameServer.gsServiceUrl =  pd.optString("gsServiceUrl");
				gameServer.gsState =  pd.optString("gsState");
				gameServer.userCount =  pd.optString("userCount");
			}
			return gameServer;
		}

		/**
		 * Throws JSONException when the text is not a JSON object.
		 */
		public static GameServer DeserializeFromJsonStr(String gameServerJsonStr) throws JSONException
		{
			JSONObject jo = new JSONObject(gameServerJsonStr);
			return DeserializeFromJsonStr(jo);
		}
}
