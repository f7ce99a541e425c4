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
		public static GameServerGroup DeserializeFromJsonStr(JSONObject pd)
		{
			GameServerGroup groupInfo = null;
			
			if (pd != null)
			{		
				groupInfo=new GameServerGroup();
				
				groupInfo.NEED_CAPTCHA =  pd.optString("NEED_CAPTCHA");
				groupInfo.SERVER_DISTRIBUTE=pd.optString("SERVER_DISTRIBUTE");
				groupInfo.GAME_SERVER= pd.optString("GAME_SERVER");
				groupInfo.RECOMMENT_SERVER_ID= pd.optString("RECOMMENT_SERVER_ID");
			  }
			return groupInfo;
		}

}
