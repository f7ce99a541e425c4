/*
 * Interface for a game server service with a single request method that takes untyped data.
 */
package com.Belvaren.Service.InterFace;

/**
 * 游戏服务器 接口
 */
public interface IGSService {
	void GetLoginGameServers(Object data);
}
