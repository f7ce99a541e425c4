/*
 * Runs the payment step of a "KRNHN" order on the NIAPActivity base. onCreate reads appCode,
 * iapKey, productId, extra and price from NHNPayPlugin's shared parm, calls initialize and then
 * requestPayment. When payment completes, it adds the signature from the result's extra value and
 * the signed result data to parm, then commits through PaymentService.Payment_ComitOrder with the
 * plugin's callBack. Cancel and error report PAY_RESULT_CANCLE or PAY_RESULT_ERROR with an empty
 * message.
 */
package com.Belvaren.Plugin.PayMent.NHN;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.Plugin.PayMent.Constant;
import com.Belvaren.Service.PaymentService;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NHNActivity extends NIAPActivity {
	private static final String TAG = "NHNActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		try {
			String productId = NHNPayPlugin.GetCurrent().parm
					.getString("productId");
			String iapKey = NHNPayPlugin.GetCurrent().parm.getString("iapKey");
			String appCode = NHNPayPlugin.GetCurrent().parm.getString("appCode");
			String extra = NHNPayPlugin.GetCurrent().parm.getString("extra");
			// price must be a decimal string, e.g. "1200" becomes 1200; a non-numeric value throws
			// NumberFormatException, which lies outside the JSONException catch.
			int productPrice = Integer.parseInt(NHNPayPlugin.GetCurrent().parm
												.getString("price"));
			
			initialize(appCode, iapKey);
			requestPayment(productId, productPrice, extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPaymentCompleted(NIAPResult result) {
		 
		try {
			// The extra value must be JSON text with a "signature" field, while the raw result
			// string is sent as signedData.
			JSONObject js = new JSONObject(result.getExtraValue());
			Log.v(TAG, js.toString());
			String signature = js.getString("signature");
			String signedData = result.getResult();
			
			Log.v(TAG, "signature" + signature + "signedData" + signedData);
			// This replaces the "signature" that NHNPayPlugin.pay copied from the order response.
			NHNPayPlugin.GetCurrent().parm.put("signature", signature);
			NHNPayPlugin.GetCurrent().parm.put("signedData", signedData);			
			PaymentService.Payment_ComitOrder(NHNPayPlugin.GetCurrent().parm,
					NHNPayPlugin.GetCurrent().callBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// finish runs whether or not the commit was sent.
		finish();
	}

	@Override
	public void onPaymentCanceled(NIAPResult result) {
		// Cancel and error send an empty message, so the caller can tell them apart only by the
		// result constant.
		NHNPayPlugin.GetCurrent().callBack.Callback(new ServerResultMsg(Constant.PAY_RESULT_CANCLE, "", null));
		finish();
	}

	@Override
	public void onError(NIAPResult result) {
		NHNPayPlugin.GetCurrent().callBack.Callback(new ServerResultMsg(Constant.PAY_RESULT_ERROR, "", null));
		finish();
	}

	@Override
	public void onReceivedProductInfos(NIAPResult result) {
	}

	@Override
	public void onReceivedReceipt(NIAPResult result) {
	}

	@Override
	public void onReceivedPaymentSeq(NIAPResult result) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		finish();
		super.onDestroy();
	}
}
