// Stand-in for the KT olleh in-app SDK's purchase activity: no KT store here, so a purchase is
// unpaid (OnError) unless a test's own call to SetPurchase has paid the next one.
package com.kt.olleh.inapp;

import android.app.Activity;

public class KTInAppActivity extends Activity {
    private static String paidTransactionId;
    private OnInAppListener listener;

    public static void SetPurchase(String transactionId) {
        paidTransactionId = transactionId;
    }

    public void init(OnInAppListener listener) {
        this.listener = listener;
    }

    public void purchase(String appId, String productId) {
        String transactionId = paidTransactionId;
        paidTransactionId = null;
        if (transactionId == null) {
            listener.OnError("9999", "purchase not paid");
        } else {
            listener.OnResultPurchase(transactionId, appId, productId);
        }
    }
}
