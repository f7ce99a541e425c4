// Stand-in for the LG U+ in-app library's activity: no LG U+ store here, so the purchase dialog
// is cancelled unless a test's own call to SetPurchase has paid the next one.
package com.feelingk.lguiab;

import android.app.Activity;

import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LguIAPLib extends Activity {
    private static String paidUkey, paidTxid;

    public interface OnClientListener {
        void lguIABonWholeQuery(List<ProductItemInfo> productList);

        boolean lguIABonItemQueryComplete();

        void lguIABonItemPurchaseComplete(String UKEY, String TXID);

        void lguIABonItemUseQuery(UseItemInfo useItem);

        void lguIABonError(int nRetCode, int nMainType);

        void lguIABonItemAuthInfo(ProductItemInfo productItem);

        void lguIABonDlgPurchaseCancel();

        void lguIABonBuyVerifyComplete(String verifyKey, String verifyData);

        void lguIABonDlgClick();
    }

    public static void SetPurchase(String ukey, String txid) {
        paidUkey = ukey;
        paidTxid = txid;
    }

    public void LguIAPLibInit(IAPLibSetting setting) {
    }

    public void lguIABpopPurchaseDlg(Activity activity, String appId, String productId,
            String productName, String price, IAPLibSetting setting) {
        String ukey = paidUkey, txid = paidTxid;
        paidUkey = paidTxid = null;
        if (ukey == null) {
            setting.listener.lguIABonDlgPurchaseCancel();
        } else {
            setting.listener.lguIABonItemPurchaseComplete(ukey, txid);
        }
    }
}
