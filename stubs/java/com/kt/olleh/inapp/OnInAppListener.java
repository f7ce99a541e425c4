// Stand-in for the KT olleh in-app SDK's listener.
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
    void OnResultAPI(String api, Response data);

    void OnError(String errorCode, String msg);

    void OnResultOLDAPI(String code, String message);

    void OnResultFileURL(String code, String url);

    void OnResultPurchase(String transactionId, String appId, String productId);
}
