/*
 * Fetches the game servers used for login from the remote server and keeps them in a public group
 * object. GetLoginGameServers sends the configured game name, locale and device OpenUDID through
 * ServerAction. The asynchronous callback parses returnObjs into gameServerGroup, then expands its
 * GAME_SERVER array into a new gameServers list. It then notifies the constructor's listener with
 * the caller's state object. If parsing fails, the listener gets a message carrying the exception
 * text instead.
 */
package com.Belvaren.Service;

import com.Belvaren.Model.GameServer;
import com.Belvaren.Model.GameServerGroup;
import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPConfigs;
import com.Belvaren.Service.InterFace.IGSService;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Service.Listener.GSServiceListener;
import com.Belvaren.Service.ServerLayer.ServerAction;
import com.Belvaren.Utils.SysUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器逻辑层实现
 *
 */
public class GSService implements IGSService
{
	private PPConfigs configs;
	
	/**
	 * Null until the first response has been deserialized, then replaced by each later one; its
	 * gameServers list is rebuilt from scratch each time.
	 */
	public GameServerGroup gameServerGroup;
	
	private GSServiceListener gsServiceListener;
	
	
	public  GSService(PPConfigs configs,GSServiceListener gsServiceListener)
	{
		this.configs=configs;
		this.gsServiceListener=gsServiceListener;
	}
	
	/**
	 * 服务器逻辑层的登录GameServer获取函数。
	 * 
	 * 会从PPServer服务器端获取登录用的GameServer列表。
	 */
	@Override
	public final void GetLoginGameServers(final Object state) 
	{
		final String actionName="getLoginGameServers";
		
		try
		{
			JSONObject paras = new JSONObject();
			paras.put("gameName", configs.gameName);
			paras.put("locale",configs.locale.toString());
			paras.put("udid", new SysUtils().getOpenUDID());
			
			ServerAction action = new ServerAction();
			//调用 服务器操作层 的 操作服务器执行逻辑函数。
			action.DoAction(PPConfigs.PP_SERVER_URL, actionName, paras, new ServerActionCallBack()
			{
				@Override
				public void Callback(ServerResultMsg msg) 
				{
					try 
					{
						JSONObject returnObjsJson = new JSONObject(msg.returnObjs);
						//反序列化JSON到JAVA对象。
						gameServerGroup=GameServerGroup.DeserializeFromJsonStr(returnObjsJson);
						
						// Each array element is turned back into a JSONObject from its string form
						// before GameServer deserializes it.
						JSONArray gameServerArray=new JSONArray(gameServerGroup.GAME_SERVER);
						gameServerGroup.gameServers=new ArrayList<GameServer>();
						for(int i=0;i<gameServerArray.length();i++)
						{
							gameServerGroup.gameServers.add(GameServer.DeserializeFromJsonStr(
									new JSONObject(gameServerArray.get(i).toString())));
						}
						gsServiceListener.OnGetLoginGameServersComplete(msg,state);
						return;
					} 
					catch (Exception e) 
					{
						// A parse failure on a message whose returnCode is 0 would look like
						// success, so it becomes a -1 result; a message with any other returnCode
						// is passed on unchanged.
						gsServiceListener.OnGetLoginGameServersComplete(msg.returnCode == 0 ? new ServerResultMsg(-1, e.toString(), "") : msg, state);
					}	
				}
			});
		}
		catch(Exception e)
		{
		}
	}
}
