// Stand-in for the LG U+ in-app library's settings.
package com.feelingk.lguiab.vo;

import android.content.Context;

import com.feelingk.lguiab.LguIAPLib.OnClientListener;

public class IAPLibSetting {
    public final String appId;
    public final OnClientListener listener;

    public IAPLibSetting(Context context, String appId, String serverUrl, String mode,
            boolean useLog, OnClientListener listener) {
        this.appId = appId;
        this.listener = listener;
    }
}
