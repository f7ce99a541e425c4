/*
 * Callbacks for payment requests: the pay channel list, a channel's product info, and the result
 * of a payment.
 */
package com.Belvaren.Service.Listener;

import com.Belvaren.Model.ServerResultMsg;

public interface PaymentServiceListener {
	void onGetPayChannelsComplete(ServerResultMsg result , Object obj);
	
	void onGetPayChannelProductInfoComplete(ServerResultMsg result, Object obj);
	void OnPayComplete(ServerResultMsg result, Object obj);

}
