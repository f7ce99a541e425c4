/*
 * Runs the purchase screen that finishes a "KRKT" order. onCreate reads appId, productId and the
 * server-issued key from the shared parm of KTPayPlugin.GetCurrent(), registers
 * mInAPInformationListener with init and then calls purchase. On a purchase result the listener
 * writes the transaction details and a derived key back into that same parm and hands parm and the
 * plugin's callBack to PaymentService.Payment_ComitOrder. On an error it reports PAY_RESULT_ERROR
 * instead. KTPayPlugin.pay must have filled parm and callBack before this activity starts.
 */
package com.Belvaren.Plugin.PayMent.KT;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.Plugin.PayMent.Constant;
import com.Belvaren.Service.PaymentService;
import com.Belvaren.Utils.MD5Utils;
import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;

import org.json.JSONException;

public class KTActivity extends KTInAppActivity {	
	private static final String TAG = "KTActivity";
	/**
	 * Set in onCreate from parm "key" and read later in OnResultPurchase when the commit key is
	 * built.
	 */
	private static String secretKey = null; 
	private String key = null; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		try {
			// If any of the three keys is absent, getString throws JSONException, so neither init
			// nor purchase runs.
			String appId = KTPayPlugin.GetCurrent().parm
					.getString("appId");
			String productId = KTPayPlugin.GetCurrent().parm
					.getString("productId");
			
			secretKey = KTPayPlugin.GetCurrent().parm.getString("key");
			
			Log.v(TAG, "appId" + appId + "\nproductId" + productId);
			init(mInAPInformationListener);
			purchase(appId, productId);	
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	OnInAppListener mInAPInformationListener = new OnInAppListener() {

		@Override
		public void OnResultAPI(String api, Response data) {

		}

		@Override
		public void OnError(String errorCode, String msg) {
			// The message joins errorCode and msg with one space, e.g. "100" and "fail" give "100
			// fail".
			KTPayPlugin.GetCurrent().callBack.Callback(new ServerResultMsg(Constant.PAY_RESULT_ERROR, errorCode + " " + msg, null));
			finish();
		}

		@Override
		public void OnResultOLDAPI(String code, String message) {
			// These two callbacks finish without calling callBack, so the caller gets no result
			// from them.
			finish();
		}

		@Override
		public void OnResultFileURL(String code, String url) {
			finish();
		}

		@Override
		public void OnResultPurchase(String transactionId, String appId, String productId) {
			Log.v(TAG, "transactionId" + transactionId + "\nappId" + appId + "\nproductId" + productId);
			try {
				// key = md5(secretKey + transactionId)
				key = MD5Utils.md5Hex(secretKey + transactionId);
				 
				// These puts overwrite the request values in the shared parm, including "key",
				// which until now held the server value copied into secretKey; Payment_ComitOrder
				// receives this updated object.
				KTPayPlugin.GetCurrent().parm.put("transactionId", transactionId);
				KTPayPlugin.GetCurrent().parm.put("appId", appId);
				KTPayPlugin.GetCurrent().parm.put("productId", productId);
				KTPayPlugin.GetCurrent().parm.put("key", key);
				
				PaymentService.Payment_ComitOrder(KTPayPlugin.GetCurrent().parm,
						KTPayPlugin.GetCurrent().callBack);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// finish runs even when a put threw, in which case Payment_ComitOrder was skipped and
			// callBack is not invoked.
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity without reporting anything to callBack.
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
