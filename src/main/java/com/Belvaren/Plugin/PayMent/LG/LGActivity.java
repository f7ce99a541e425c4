/*
 * Runs the purchase dialog that finishes a "KRLG" order on the LguIAPLib base. onCreate builds an
 * IAPLibSetting from parm "appId" and mClientListener, initializes the library with it, and opens
 * the purchase dialog for parm "productId". The listener decides the outcome. A completed purchase
 * adds ukey, txid and ctn to LGPayPlugin's shared parm and commits it through
 * PaymentService.Payment_ComitOrder, while an error or a dialog cancel reports to the plugin's
 * callBack. LGPayPlugin.pay must have stored parm and callBack first.
 */
package com.Belvaren.Plugin.PayMent.LG;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.Plugin.PayMent.Constant;
import com.Belvaren.Service.PaymentService;
import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.util.DeviceUtil;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

import org.json.JSONException;

public class LGActivity extends LguIAPLib {
	
	/**
	 * Kept as a field because the same setting is passed to both LguIAPLibInit and
	 * lguIABpopPurchaseDlg.
	 */
	IAPLibSetting setting;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		try {
			String appId = LGPayPlugin.GetCurrent().parm
					.getString("appId");
			// mClientListener is a field initializer, so it is already assigned when onCreate uses
			// it here.
			setting = new IAPLibSetting(this, appId, null, "0",
					true, mClientListener);
			LguIAPLibInit(setting);
			
			// A missing "productId" throws after LguIAPLibInit has already run, so the library is
			// set up but no dialog opens.
			String productId = LGPayPlugin.GetCurrent().parm
					.getString("productId");
			
			lguIABpopPurchaseDlg(this, appId, productId, null, null, setting);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	private OnClientListener mClientListener = new OnClientListener() {

		@Override
		public void lguIABonWholeQuery(List<ProductItemInfo> productList) {
			finish();
		}

		@Override
		public boolean lguIABonItemQueryComplete() {
			return true;
		}

		@Override
		public void lguIABonItemPurchaseComplete(String UKEY, String TXID) {
			try{
			LGPayPlugin.GetCurrent().parm.put("ukey", UKEY);
			LGPayPlugin.GetCurrent().parm.put("txid", TXID);
			// ctn comes from DeviceUtil.getMDN for this activity; parm also still holds pay_id
			// stored by LGPayPlugin.pay, so all of these go to the commit together.
			LGPayPlugin.GetCurrent().parm.put("ctn", DeviceUtil.getMDN(LGActivity.this));
			PaymentService.Payment_ComitOrder(LGPayPlugin.GetCurrent().parm, LGPayPlugin.GetCurrent().callBack);			
			}catch (JSONException e) {
				e.printStackTrace();
			}
			finish();
		}

		@Override
		public void lguIABonItemUseQuery(UseItemInfo useItem) {
			finish();
		}

		@Override
		public void lguIABonError(int nRetCode, int nMainType) {
			// Only nRetCode appears in the message, e.g. 10 gives "error code:10"; nMainType is
			// not reported.
			LGPayPlugin.GetCurrent().callBack.Callback(new ServerResultMsg(Constant.PAY_RESULT_ERROR, "error code:" + nRetCode, null));
			finish();
		}

		@Override
		public void lguIABonItemAuthInfo(ProductItemInfo productItem) {
			finish();
		}

		@Override
		public void lguIABonDlgPurchaseCancel() {
			String temp = "onDlgPurchaseCancel..!!";
			Toast.makeText(LGActivity.this, temp, Toast.LENGTH_SHORT).show();
			// The same text shown in the toast is sent as the message alongside PAY_RESULT_CANCLE.
			LGPayPlugin.GetCurrent().callBack.Callback(new ServerResultMsg(Constant.PAY_RESULT_CANCLE, temp, null));
			finish();
		}

		@Override
		public void lguIABonBuyVerifyComplete(String verifyKey, String verifyData) {

		}

		@Override
		public void lguIABonDlgClick() {
			finish();
		}	

	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity without reporting to callBack.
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
