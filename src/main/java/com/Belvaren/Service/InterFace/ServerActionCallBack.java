/*
 * Receives the server's reply to an action as a single ServerResultMsg.
 */
package com.Belvaren.Service.InterFace;

import com.Belvaren.Model.ServerResultMsg;

public interface ServerActionCallBack {
    void Callback(ServerResultMsg message);
}
