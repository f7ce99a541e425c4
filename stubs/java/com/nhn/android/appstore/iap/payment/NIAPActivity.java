// Stand-in for the NHN app store's in-app payment activity: no NHN store here, so a payment is
// cancelled unless a test's own call to SetPurchase has paid the next one. A paid one is signed
// with the iapKey: the signature is the MD5 hex of iapKey + the signed result.
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;

import com.nhn.android.appstore.iap.result.NIAPResult;

import org.json.JSONObject;

import standin.PassportServer;

public abstract class NIAPActivity extends Activity {
    private static String paidPaymentSeq;
    private String appCode, iapKey;

    public static void SetPurchase(String paymentSeq) {
        paidPaymentSeq = paymentSeq;
    }

    public void initialize(String appCode, String iapKey) {
        this.appCode = appCode;
        this.iapKey = iapKey;
    }

    public void requestPayment(String productCode, int price, String extra) {
        String paymentSeq = paidPaymentSeq;
        paidPaymentSeq = null;
        try {
            if (paymentSeq == null) {
                onPaymentCanceled(new NIAPResult(extra, null));
                return;
            }
            String signed = new JSONObject().put("appCode", appCode).put("productCode", productCode)
                    .put("price", price).put("paymentSeq", paymentSeq).put("extra", extra).toString();
            onPaymentCompleted(new NIAPResult(new JSONObject().put("signature", PassportServer.Md5(iapKey + signed)).toString(), signed));
        } catch (Exception e) {
            onError(new NIAPResult(extra, e.toString()));
        }
    }

    public abstract void onPaymentCompleted(NIAPResult result);

    public abstract void onPaymentCanceled(NIAPResult result);

    public abstract void onError(NIAPResult result);

    public abstract void onReceivedProductInfos(NIAPResult result);

    public abstract void onReceivedReceipt(NIAPResult result);

    public abstract void onReceivedPaymentSeq(NIAPResult result);
}
