/*
 * Callback contract for the request that fetches the login game server list.
 */
package com.Belvaren.Service.Listener;

import com.Belvaren.Model.ServerResultMsg;

public interface GSServiceListener {
	void OnGetLoginGameServersComplete(ServerResultMsg result , Object obj);
}
