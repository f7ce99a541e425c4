// Stand-in for the SK planet in-app SDK: no T store here. sendPaymentRequest answers a request
// Bundle, then onError, unless a test's own call to SetPurchase has paid the next request.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class IapPlugin {
    private static String paidReceipt, paidTxid;
    private final String mode;

    public interface RequestCallback {
        void onResponse(IapResponse data);

        void onError(String errorCode, String errorMessage, String errorDetail);
    }

    private IapPlugin(String mode) {
        this.mode = mode;
    }

    public static void SetPurchase(String receipt, String txid) {
        paidReceipt = receipt;
        paidTxid = txid;
    }

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin(mode);
    }

    public Bundle sendPaymentRequest(String param, RequestCallback callback) {
        Bundle req = new Bundle();
        req.putString("req.id", String.valueOf(System.nanoTime()));
        if (param == null || !param.contains("appid=")) {
            req.putString("req.rescode", "-1");
            req.putString("req.resmsg", "invalid request: " + param);
            return req;
        }
        req.putString("req.rescode", "0");
        req.putString("req.resmsg", "requested in " + mode);
        String receipt = paidReceipt, txid = paidTxid;
        paidReceipt = paidTxid = null;
        if (receipt == null) {
            callback.onError("9100", "purchase not paid", param);
            return req;
        }
        try {
            JSONObject result = new JSONObject().put("code", "0000").put("message", "")
                    .put("receipt", receipt).put("txid", txid);
            callback.onResponse(new IapResponse(new JSONObject().put("result", result).toString()));
        } catch (Exception e) {
            callback.onError("9999", e.toString(), param);
        }
        return req;
    }
}
