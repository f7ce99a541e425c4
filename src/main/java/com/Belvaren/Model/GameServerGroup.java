/*
 * Reads four string settings of a server group from a parsed JSON object; the group also carries a
 * list of GameServer entries.
 */
package com.Belvaren.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class GameServerGroup {
		public String NEED_CAPTCHA ;
		public String SERVER_DISTRIBUTE ;
		public String GAME_SERVER ;
		public String RECOMMENT_SERVER_ID ;
		public  ArrayList<GameServer> gameServers;

		
		/**
		 * Returns null for null input. gameServers is not read here and stays null.
		 */
		public static GameServerGroup DeserializeFromJsonStr(JSONObject groupJson)
		{
			GameServerGroup groupInfo = null;
			
			if (groupJson != null)
			{		
				groupInfo=new GameServerGroup();
				
				// Each value comes through optString, so absent keys read as empty strings and
				// non-string values as their text form.
				groupInfo.NEED_CAPTCHA =  groupJson.optString("NEED_CAPTCHA");
				groupInfo.SERVER_DISTRIBUTE=groupJson.optString("SERVER_DISTRIBUTE");
				groupInfo.GAME_SERVER= groupJson.optString("GAME_SERVER");
				groupInfo.RECOMMENT_SERVER_ID= groupJson.optString("RECOMMENT_SERVER_ID");
			  }
			return groupInfo;
		}

}
