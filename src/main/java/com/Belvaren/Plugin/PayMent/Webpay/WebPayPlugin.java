/*
 * Opens a hosted payment page in an in-app WebView dialog. pay appends every parm entry as a query
 * parameter to PP_PaymentUrl, sizes the dialog to the screen below the top of the visible frame
 * and loads the page. The WebViewClient watches navigation: URLs ending in Cancel.do, Success.do
 * or Error.do close the view and report the matching PAY_RESULT constant through the callback that
 * pay stored. The close button and dialog cancel report PAY_RESULT_CANCLE. getpayType maps a
 * PayChannel to a payment type label.
 */
package com.Belvaren.Plugin.PayMent.Webpay;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Belvaren.Enum.PayChannel;
import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPConfigs;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.Constant;
import com.Belvaren.Plugin.PayMent.PaymentPluginBase;
import com.Belvaren.Plugin.WebViewPlugin;
import com.Belvaren.Service.InterFace.ServerActionCallBack;

import java.net.URLEncoder;
import java.util.Iterator;

public class WebPayPlugin extends PaymentPluginBase {
    /**
     * Set by each pay call and read by the cancel listener and the WebViewClient, so a later pay
     * redirects results from an earlier page.
     */
    private ServerActionCallBack callback;

    public void pay(ServerActionCallBack callBack) {
        this.callback = callBack;
        StringBuilder url = new StringBuilder(PPConfigs.PP_PaymentUrl);
        String key;
        String value;
        url.append("?");

        // Keys are appended in the JSONObject's iteration order, and each pair ends with "&", so
        // the URL keeps a trailing "&". Only merchantOrderId and merchantNotifyUrl are
        // URL-encoded. For example, merchantOrderId "a b" becomes "merchantOrderId=a+b&".
        for (Iterator<String> it = parm.keys(); it.hasNext(); ) {
            key = it.next();
            value = parm.optString(key);
            if (key.equals("merchantOrderId") || key.equals("merchantNotifyUrl")) {
                value = URLEncoder.encode(value);
            }
            url.append(key).append("=").append(value).append("&");
        }

        final WebViewPlugin webviewPlugin = new WebViewPlugin();
        SetWebViewClient(webviewPlugin);
        // Cancelling the dialog fires the cancel listener below, which reports PAY_RESULT_CANCLE.
        webviewPlugin.closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                webviewPlugin.root.cancel();
            }
        });
        webviewPlugin.root.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (callback != null)
                    callback.Callback(new ServerResultMsg(Constant.PAY_RESULT_CANCLE, "", null));
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        PPServiceManager.GetInstance().GetPPConfigs().context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = PPServiceManager.GetInstance().GetPPConfigs().context.getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // rect.top is the top of the visible frame, so for a 1920-pixel-high screen with a
        // 72-pixel top inset the dialog gets 1848 pixels.
        int height = dm.heightPixels - rect.top;
        int width = dm.widthPixels;
        webviewPlugin.ResetLayout(width, height, 0, 0);
        webviewPlugin.show();
        webviewPlugin.loadUrl(url.toString());
    }

    private void SetWebViewClient(final WebViewPlugin webviewPlugin) {
        webviewPlugin.webView.setWebViewClient(new WebViewClient() {
            // 9 marks a URL that is not a result page. Matching URLs close the view and report
            // their result, and every other URL goes to the default WebViewClient handling.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = true;
                int result = 9;
                if (url.endsWith("Cancel.do")) {
                    result = Constant.PAY_RESULT_CANCLE;
                } else if (url.endsWith("Success.do")) {
                    result = Constant.PAY_RESULT_SUCCEED;
                } else if (url.endsWith("Error.do")) {
                    result = Constant.PAY_RESULT_ERROR;
                }

                if (result != 9) {
                    webviewPlugin.close();
                    if (callback != null)
                        callback.Callback(new ServerResultMsg(result, "", null));
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }
        });
    }

    /**
     * Three channels get fixed labels; every other channel falls back to the enum's toString.
     */
    public static String getpayType(PayChannel payChannel) {
        String payType;

        switch (payChannel) {
            case PAYPAL_EC:
                payType = "Paypal";
                break;
            case ALIPAY_WEB:
                payType = "Alipay";
                break;
            case TENPAY_WEB:
                payType = "Tenpay";
                break;
            default:
                payType = payChannel.toString();
                break;
        }
        return payType;
    }
}
