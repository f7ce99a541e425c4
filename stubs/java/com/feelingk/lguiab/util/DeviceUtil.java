// Stand-in for the LG U+ in-app library's device helper: the phone number the device reports.
package com.feelingk.lguiab.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {
    public static String getMDN(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }
}
