// Stand-in for UnionPay's payment assistant: no UnionPay app here, so startPay reports it as not
// installed unless a test's own call to SetInstalled says otherwise; then it starts the pay
// activity for result with request code 10.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UPPayAssistEx {
    public static final String PAY_PACKAGE = "com.unionpay.uppay";
    private static boolean installed;

    public static void SetInstalled(boolean isInstalled) {
        installed = isInstalled;
    }

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        if (!installed) {
            return -1;
        }
        Intent intent = new Intent().setClassName(PAY_PACKAGE, PAY_PACKAGE + ".PayActivity");
        intent.putExtra("paydata", tn).putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, 10);
        return 0;
    }

    public static void installUPPayPlugin(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PAY_PACKAGE)));
    }
}
