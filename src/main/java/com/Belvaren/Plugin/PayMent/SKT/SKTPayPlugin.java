/*
 * Runs a two-step in-app purchase. It asks the game server for a new order, hands the returned
 * pay_id to the IapPlugin SDK as the transaction id of a payment request, and then sends the SDK's
 * receipt and txid back to the server to commit the order. init must run before pay, because it
 * sets the static Aid that pay puts in the request and makes this instance the static current. A
 * non-zero order reply is passed to the caller unchanged; SDK refusals, SDK errors and unreadable
 * responses reach the caller's callback as PAY_RESULT_ERROR.
 */
package com.Belvaren.Plugin.PayMent.SKT;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.Constant;
import com.Belvaren.Plugin.PayMent.PaymentPluginBase;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Service.PaymentService;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SKTPayPlugin extends PaymentPluginBase {
    /**
     * Points at the instance whose init ran last, even when that init hit a JSONException.
     */
    public static SKTPayPlugin current;
    /**
     * mode selects the SDK mode passed to IapPlugin.getPlugin, and Aid is sent as the request's
     * appid; Aid is static, so the latest init wins for every instance.
     */
    public static String mode, Aid, secretKey;
    public static String tag = "sktplugin";
    public String key;
    public String pay_id;
    /**
     * Filled by init with optString, so it holds an empty string when the key is absent; pay reads
     * its own local productId from parm instead.
     */
    public String productId;

    /**
     * super.init runs first, and current and productId are set before appId is read, so a missing
     * appId only logs the exception and leaves Aid at its previous value.
     */
    public void init(JSONObject parm) {
        try {
            super.init(parm);
            current = this;
            productId = parm.optString("productId");
            Aid = parm.getString("appId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns at once; the caller's callBack is invoked later from the server or SDK callbacks.
     */
    public void pay(final ServerActionCallBack callBack) {
        try {
            String payChannel = "KRSKT";
            // get throws JSONException when gameRoleId, productId or userName is absent, which
            // skips the server call and reports PAY_RESULT_ERROR from the outer catch.
            String gameRoleId = this.parm.get("gameRoleId").toString();
            final String productId = this.parm.get("productId").toString();
            String userName = this.parm.get("userName").toString();

            Log.v(tag, "Payment_NewOrder " + payChannel + "###" + gameRoleId + userName + productId);

            PaymentService.Payment_NewOrder(payChannel, gameRoleId, userName, productId,
                    new ServerActionCallBack() {

                        public void Callback(ServerResultMsg msg) {
                            Log.v(tag, msg.toString());
                            // Only a zero returnCode that carries a payload goes on to the SDK;
                            // anything else is forwarded unchanged by the else branch.
                            if ((msg.returnCode == 0)
                                    && (msg.returnObjs != null)) {
                                try {
                                    JSONObject obj = new JSONObject(msg.returnObjs);

                                    // The same pay_id becomes the SDK request's tid and, later,
                                    // the commit's pay_id, which ties both steps to one server
                                    // order.
                                    final String orderId = obj.getString("pay_id");

                                    IapPlugin mPlugin = IapPlugin.getPlugin(PPServiceManager.GetInstance().GetPPConfigs().context,
                                            mode);
                                    // The product name is left empty, so makeRequest omits it, and
                                    // bpinfo is fixed to "pp".
                                    String param = makeRequest(Aid, productId,
                                            "", orderId, "pp");

                                    Log.v(tag, param);
                                    // The returned Bundle only says whether the SDK accepted the
                                    // request; the purchase result arrives later in onResponse or
                                    // onError.
                                    Bundle req = mPlugin
                                            .sendPaymentRequest(
                                                    param,
                                                    new IapPlugin.RequestCallback() {

                                                        public void onResponse(IapResponse data) {
                                                            // A null or empty response falls through without
                                                            // calling callBack.
                                                            if ((data != null) && (data.getContentLength() > 0L)) {

                                                                String receipt;
                                                                String txid;
                                                                try {
                                                                    String responseData = data.getContentToString();

                                                                    JSONObject jsonMain = new JSONObject(responseData);

                                                                    Log.v(tag, responseData);

                                                                    JSONObject jsonResult = jsonMain.getJSONObject("result");

                                                                    String code = jsonResult.getString("code");
                                                                    // "0000" is the only code treated as success; any
                                                                    // other code is shown in a Toast and reported as
                                                                    // PAY_RESULT_ERROR with the code in the message.
                                                                    if (!code.equals("0000")) {
                                                                        Toast.makeText(PPServiceManager.GetInstance().GetPPConfigs().context,
                                                                                "Failure to purchase, error code:" + code, Toast.LENGTH_SHORT).show();
                                                                        callBack.Callback(new ServerResultMsg(Constant.PAY_RESULT_ERROR, "Failure to purchase, error code:" + code, null));
                                                                        return;
                                                                    }
                                                                    // Both fields are required; a missing one throws,
                                                                    // and the catch below reports the exception text.
                                                                    receipt = jsonResult.getString("receipt");
                                                                    txid = jsonResult.getString("txid");

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    callBack.Callback(new ServerResultMsg(Constant.PAY_RESULT_ERROR, e.toString(), null));
                                                                    return;
                                                                }

                                                                try {
                                                                    // The commit payload pairs the server's order id
                                                                    // with the SDK's receipt and txid, with payStep
                                                                    // COMMIT and version "2.0".
                                                                    JSONObject jo = new JSONObject();
                                                                    jo.put("pay_id", orderId);
                                                                    jo.put("payChannel", "KRSKT");
                                                                    jo.put("payStep", "COMMIT");
                                                                    jo.put("receipt", receipt);
                                                                    jo.put("tId", txid);
                                                                    jo.put("version", "2.0");

                                                                    // The caller's callBack goes straight to the commit
                                                                    // call, so the caller receives the server's reply to
                                                                    // the commit as the final result.
                                                                    PaymentService.Payment_ComitOrder(jo, callBack);
                                                                } catch (Exception e) {

                                                                }


                                                            }
                                                        }

                                                        // SDK-level failures show a Toast with the SDK's
                                                        // errorCode and report it as PAY_RESULT_ERROR.
                                                        public void onError(
                                                                String errorCode,
                                                                String errorMessage, String errorDetail) {
                                                            Toast.makeText(PPServiceManager.GetInstance().GetPPConfigs().context,
                                                                    "Failure to purchase, error code:" + errorCode, Toast.LENGTH_SHORT).show();
                                                            callBack.Callback(new ServerResultMsg(Constant.PAY_RESULT_ERROR, "Failure to purchase, error code:" + errorCode, null));
                                                        }
                                                    });
                                    // A null Bundle means the request never reached the SDK; a
                                    // "-1" rescode means the SDK refused it. Any other rescode
                                    // leaves the outcome to the request callbacks.
                                    if (req == null) {
                                        Log.v(tag, param);

                                        Toast.makeText(PPServiceManager.GetInstance().GetPPConfigs().context,
                                                "Failure to purchase,req is null ", Toast.LENGTH_SHORT).show();
                                        callBack.Callback(new ServerResultMsg(Constant.PAY_RESULT_ERROR, "Failure to purchase,req is null", null));
                                    } else if (req.get("req.rescode").toString()
                                            .equals("-1")) {
                                        // req.resmsg carries the SDK's refusal reason and is
                                        // passed on as the error message.
                                        Log.e(tag, "throw Exception:"
                                                + req.get("req.resmsg").toString());
                                        callBack.Callback(new ServerResultMsg(Constant.PAY_RESULT_ERROR, req.get("req.resmsg").toString(), null));
                                    }

                                } catch (JSONException e) {
                                    // Raised when the order reply is not valid JSON or has no
                                    // pay_id.
                                    Log.e(tag, "JSONException:" + e.toString());
                                    callBack.Callback(new ServerResultMsg(Constant.PAY_RESULT_ERROR, e.toString(), null));
                                }
                            } else {
                                callBack.Callback(msg);
                            }
                        }
                    });
        } catch (JSONException e) {
            // Raised by the parm lookups before the order request is sent.
            Log.e(tag, "JSONException:" + e.toString());
            callBack.Callback(new ServerResultMsg(Constant.PAY_RESULT_ERROR, e.toString(), null));
        }
    }

    /**
     * Builds the SDK parameter string. appid, product_id, tid and bpinfo are always present, as
     * empty strings when their input is null or empty, while product_name is added only when
     * non-empty. From pay this yields appid, product_id, tid set to the order id, and bpinfo "pp",
     * with no product_name.
     */
    private String makeRequest(String Aid, String mPid, String mPname,
                               String mTid, String mBpinfo) {
        ParamsBuilder pb = new ParamsBuilder();
        pb.put("appid", Aid);
        if (!TextUtils.isEmpty(mPid)) {
            pb.put("product_id", mPid);
        } else {
            pb.put("product_id", "");
        }
        if (!TextUtils.isEmpty(mPname)) {
            pb.put("product_name", mPname);
        }

        if (!TextUtils.isEmpty(mTid)) {
            pb.put("tid", mTid);
        } else {
            pb.put("tid", "");
        }

        if (!TextUtils.isEmpty(mBpinfo)) {
            pb.put("bpinfo", mBpinfo);
        } else {
            pb.put("bpinfo", "");
        }

        return pb.build();
    }
}
