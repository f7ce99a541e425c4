/*
 * Turns a game server description, given as JSON text or as a parsed object, into a GameServer
 * whose thirteen fields are all kept as strings, ports and user count included. The text overload
 * parses the text and hands off to the object overload, so both forms share one field mapping.
 */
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

	
		
		public static GameServer DeserializeFromJsonStr(JSONObject serverJson)
		{
			// Stays null when no object is given, so callers get null rather than an empty server.
			GameServer gameServer = null;

			if (serverJson != null)
			{		
				gameServer = new GameServer();
				// optString maps absent keys to empty strings, so a partial object still gives a
				// fully populated instance.
				gameServer.gsChatIp =  serverJson.optString("gsChatIp");
				gameServer.gsChatPort =  serverJson.optString("gsChatPort");
				gameServer.gsCreateDate =  serverJson.optString("gsCreateDate");
				gameServer.gsDesc = serverJson.optString("gsDesc");
				gameServer.gsId =  serverJson.optString("gsId");
				gameServer.gsIp =  serverJson.optString("gsIp");
				gameServer.gsName =  serverJson.optString("gsName");
				gameServer.gsPlatform =  serverJson.optString("gsPlatform");
				gameServer.gsPort =  serverJson.optString("gsPort");
				gameServer.gsServiceType =  serverJson.optString("gsServiceType");
				gameServer.gsServiceUrl =  serverJson.optString("gsServiceUrl");
				gameServer.gsState =  serverJson.optString("gsState");
				gameServer.userCount =  serverJson.optString("userCount");
			}
			return gameServer;
		}

		public static GameServer DeserializeFromJsonStr(String gameServerJsonStr) throws JSONException
		{
			// Parsing either throws JSONException or yields an object, so this overload never
			// returns null.
			JSONObject jo = new JSONObject(gameServerJsonStr);
			return DeserializeFromJsonStr(jo);
		}
}
