/*
 * Starts a card payment through UPPayAssistEx. pay posts parm to the server action
 * "unionPurchaseJson", takes the transaction number "TN" from the reply and starts the payment
 * control with it; when startPay reports the control as missing or outdated, a dialog offers to
 * install it. The class is a single instance created by Init, and the payment activity's result
 * comes back through HandleActivityResult, which only shows the outcome in a dialog. Both pay and
 * HandleActivityResult use the shared context field, which pay replaces with the configured
 * activity.
 */
package com.Belvaren.Plugin.PayMent.UNION;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPConfigs;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.PaymentPluginBase;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Service.ServerLayer.ServerAction;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

public class UnionPayplugin extends PaymentPluginBase {
    /**
     * Created once by Init; the private constructor keeps other code from making more instances.
     */
    public static UnionPayplugin current;
    /**
     * Passed unchanged as the mode argument of startPay.
     */
    public static String mode;
    public static String tag = "com.ifree.UnionPayplugin";
    /**
     * Starts as the Activity given to Init; pay swaps in the configured context, which
     * HandleActivityResult then uses for its dialog.
     */
    Activity context;
    private static final int PLUGIN_VALID = 0;
    /**
     * startPay return values; -1 and 2 both lead to the install prompt.
     */
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int PLUGIN_NEED_UPGRADE = 2;

    private UnionPayplugin(Activity context) {
        this.context = context;
    }

    /**
     * Later calls keep the first instance and ignore the new context.
     */
    public static void Init(Activity context) {
        if (current == null)
            current = new UnionPayplugin(context);
    }

    public void pay(final ServerActionCallBack callBack) {
        Log.v(tag, "start");
        String actionName = "unionPurchaseJson";
        try {
            final JSONObject paras = this.parm;
            ServerAction action = new ServerAction();
            // DoAction answers asynchronously; every later step runs inside this callback.
            action.DoAction(PPConfigs.PP_SERVER_URL, actionName, paras, new ServerActionCallBack() {
                @Override
                public void Callback(ServerResultMsg msg) {

                    try {
                        // A null reply is only logged, and callBack is not invoked.
                        if (msg == null) {
                            Log.e(tag, "unionPurchaseJson error; pp server no resopnse");
                            return;
                        }
                        if (msg.returnCode != 0) {
                            Log.e(tag, "unionPurchaseJson error; pp server return erro, returnCode:" + msg.returnCode + " msg:" + (msg.returnObjs == null ? "null" : msg.returnObjs));
                            callBack.Callback(msg);
                            return;
                        }
                        // optString gives an empty string when TN is absent, and that value is
                        // still passed to startPay.
                        String tn = new JSONObject(msg.returnObjs).optString("TN");
                        // Refreshed here so startPay, the install dialog and the later result
                        // dialog all use the configured activity.
                        context = PPServiceManager.GetInstance().GetPPConfigs().context;
                        int ret = UPPayAssistEx.startPay(context, null, null, tn, mode);
                        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
                            Log.e(tag, " plugin not found or need upgrade!!!");
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("提示");
                            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
                            // The negative button carries the confirm label and starts the control
                            // install; the positive button carries the cancel label and only
                            // dismisses.
                            builder.setNegativeButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            UPPayAssistEx.installUPPayPlugin(context);
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setPositiveButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Also reached after a caught exception and whatever startPay returned, so on
                    // a zero returnCode the caller gets the server's order reply rather than the
                    // payment outcome.
                    callBack.Callback(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only request code 10 with non-null data is handled. pay_result is matched case-insensitively
     * against success, fail and cancel; any other value leaves msg empty, but the dialog is still
     * shown.
     */
    public void HandleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10 || data == null)
            return;
        String msg = "";
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功！";
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
