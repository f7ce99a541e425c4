/*
 * Runs Google Play in-app billing (API version 3) for the payment layer. Init creates one shared
 * instance, which binds the billing service. Once the service connects, owned purchases are
 * queried, and each is sent on its own thread to the game server, then consumed on Play once the
 * server accepts it. pay stores the caller's callback, sweeps owned purchases and starts the buy
 * flow, whose result must be passed to HandleActivityResult. Failed server checks are retried
 * through a handler with growing delays kept in static fields.
 */
package com.Belvaren.Plugin.PayMent.GooglePayV3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPConfigs;
import com.Belvaren.Plugin.PayMent.PaymentPluginBase;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Service.ServerLayer.ServerAction;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONObject;

public class GooglePayV3Plugin extends PaymentPluginBase{
    public static final String tag = "com.ifree.GooglePayV3Plugin";
    public static final int CODE_REQQUEST_GV3PURCHASE = 1798654;
    /**
     * The single instance made by Init; it stays null until then, and PaymentPluginFactory hands
     * this field out for GOOGLE_IAP.
     */
    public static GooglePayV3Plugin current;
    private Activity context;

    /**
     * Billing stub: null until the connection succeeds with billing supported, and set back to
     * null on disconnect.
     */
    public IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private ServerActionCallBack callback;

    public void Destroy()
    {
        // Unbinds the connection made by BindGV3Service; any exception from unbinding is printed,
        // not thrown.
        try
        {
            if( null != mServiceConn )
                context.unbindService(mServiceConn);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private GooglePayV3Plugin(Activity currentActivity)
    {
        context=currentActivity;
        // Binding with the query flag set means purchases left unconsumed from earlier sessions go
        // to the server as soon as the service connects.
        BindGV3Service(true);
    }

    public static void Init(Activity currentActivity)
    {
        // Only the first call creates the instance; later calls, even with another activity, keep
        // the first one.
        if(null == current)
            current=new GooglePayV3Plugin(currentActivity);
    }

    /**
     * Binding is asynchronous: mService is usable only after onServiceConnected runs, so calls
     * made earlier meet a null service and end in their catch blocks.
     */
    public void BindGV3Service(Boolean isQueryPurchasedItems)
    {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {

                try {
                    mService = IInAppBillingService.Stub.asInterface(service);
                    // Asks whether API version 3 supports in-app products for this package; 0 is
                    // the billing OK code, and any other code leaves mService null.
                    int response = mService.isBillingSupported(3, context.getPackageName(), "inapp");
                    if(response==0) {
                        Log.v(tag, "bindService succeed");
                        if(isQueryPurchasedItems) QueryPurchasedItems(null);
                    }
                    else
                    {
                        Log.v(tag, "bindService failed,retutn code:"+response+"  PackageName:"+context.getPackageName());
                        mService=null;
                    }
                } catch (RemoteException e) {
                    Log.v(tag, "bindService failed");
                    e.printStackTrace();
                }

            }
        };
        Log.v(tag, "bindService");
        context.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void QueryPurchasedItems(String Token) {
        Log.v(tag, "QueryPurchasedItems");
        try {
            Bundle ownedItems = mService.getPurchases(3, context.getPackageName(), "inapp", Token);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                // Each purchase and its signature share an index in the two lists, and every pair
                // goes to ConsumingPurchase.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    Log.v(tag, purchaseData);
                    ConsumingPurchase(purchaseData, signature);
                }
                // A non-null continuation token means more owned items remain, so the method
                // recurses page by page until Play returns none.
                if (continuationToken != null)
                    QueryPurchasedItems(continuationToken);
            }
        } catch (Exception e) {
            Log.v(tag, "QueryPurchasedItems error:" + e.getMessage());
            e.printStackTrace();
        }
    }


    public static int retryTimes=0;
    public static int delay=1000*1;//一秒开始
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the plugin; ConsumingPurchase threads post to it to schedule retries.
     */
    private Handler  retryHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // The delay set here applies to the next failure: the first retry waits 1 s, later
            // ones 5 s after retries 1 to 2, 10 s after retries 3 to 12, and 60 s from 13 on. For
            // example, the third message sets retryTimes to 3 and delay to 10000 ms. From 30 on,
            // no new sweep starts.
            retryTimes=retryTimes+1;
            if(retryTimes<3)
            {
                delay=1000*5; //重试3次内,延迟五秒
            }
            else if(retryTimes<13)
            {
                delay=1000*10; //重试10次,延迟十秒
            }
            else if(retryTimes<20)
            {
                delay=1000*60; //重试13次以后,延迟一分钟
            }
            if(retryTimes<30)
                QueryPurchasedItems(null);
        }
    };

    public void ConsumingPurchase(final String purchaseData,final String signature)
    {
        // Runs on a new thread for each purchase, and any failure inside is only printed.
        new Thread()
        {
            public void run() {
                try {
                    Log.v(tag, "ConsumingPurchase  "+purchaseData+"||||||"+signature);
                    JSONObject purchaseDataJson=new JSONObject(purchaseData);
                    String developerPayload=purchaseDataJson.optString("developerPayload");
                    String purchaseToken=purchaseDataJson.optString("purchaseToken");
                    // Undoes the encoding done in pay. For example, @'productId':'x'$ turns back
                    // into {'productId':'x'}, which JSONObject accepts because it tolerates single
                    // quotes.
                    developerPayload=developerPayload.replace('@','{').replace('$','}');

                    JSONObject jo=new JSONObject(developerPayload);

                    Log.v(tag, "ConsumingPurchase------ isStandalone");
                    String isStandalone=jo.optString("isStandalone");
                    // The server request is the caller's original pay parameters plus the raw
                    // purchase JSON and the Play signature.
                    jo.put("signedData", purchaseData);
                    jo.put("signature", signature);

                    if(null!=isStandalone && isStandalone.equals("YES"))
                    {
                    }
                    ServerAction action = new ServerAction();
                    action.DoAction(PPConfigs.PP_SERVER_URL, "inGooglePurchaseJson", jo, new ServerActionCallBack() {
                        @Override
                        public void Callback(ServerResultMsg msg) {
                            if(null!=msg && null!=msg.returnMsg)
                                Log.v(tag, "ConsumingPurchase  "+msg.returnCode+" "+msg.returnMsg);
                            else
                                Log.v(tag, "ConsumingPurchase, no return message");
                            //if returnCode equal 0 or 92103 then the pay is succeed!
                            if(null!=msg && (msg.returnCode==0 || msg.returnCode==92103)) {
                                try {
                                    // Consuming only after the server accepts lets the product be
                                    // bought again; a purchase that is not accepted stays owned,
                                    // so later sweeps send it again.
                                    int consumeRtnCode = mService.consumePurchase(3, context.getPackageName(), purchaseToken);
                                    Log.v(tag, "ConsumingPurchase consumeRtnCode:"+consumeRtnCode+" purchaseToken:"+purchaseToken);
                                    Log.v(tag, "ConsumingPurchase  done");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                // Any other reply, or none, schedules a retry that queries every
                                // owned purchase again, not just this one.
                                retryHandler.sendEmptyMessageDelayed(100, delay);//收不到回复,延迟后重试
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * extraData travels as the developer payload and comes back inside the purchase data that
     * ConsumingPurchase decodes.
     */
    public void Purchase(String sku,String extraData)
    {
        try {

            Log.v(tag, "Purchase  "+sku+" "+extraData);
            Bundle buyIntentBundle = mService.getBuyIntent(3,context.getPackageName(),sku, "inapp", extraData);

            int code=buyIntentBundle.getInt("RESPONSE_CODE");
            if(code==0) {
                PendingIntent pendingIntent = buyIntentBundle
                        .getParcelable("BUY_INTENT");

                // Opens the Play purchase screen; the result reaches the activity's
                // onActivityResult under CODE_REQQUEST_GV3PURCHASE and must be forwarded to
                // HandleActivityResult.
                context.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        CODE_REQQUEST_GV3PURCHASE, new Intent(), 0, 0, 0);
            }
            else
            {
                Toast.makeText(context, "Failure to purchase, error code:"+code, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true when the request code matches and the result was handled, and false for other
     * codes or when reading the result throws.
     */
    public boolean HandleActivityResult(int requestCode,int resultCode, Intent data)
    {
        if (requestCode == CODE_REQQUEST_GV3PURCHASE) {
            try {

                // A missing RESPONSE_CODE extra defaults to 0, so the activity result code alone
                // then decides success.
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseDataStr = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                if (resultCode == Activity.RESULT_OK && responseCode == 0) {
                    try {
                        // The callback hears of success before the server has checked the
                        // purchase; confirmation and consumption follow later in
                        // ConsumingPurchase.
                        callback.Callback(new ServerResultMsg(0,"pay succeed",null));
                    } catch (Exception e) {
                        Toast.makeText(context,"PAYMENT call back error ",Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                    JSONObject purchaseDataJson=new JSONObject(purchaseDataStr);
                    String sku = purchaseDataJson.getString("productId");
                    ConsumingPurchase(purchaseDataStr,dataSignature);
                    Toast.makeText(context,sku+" PAYMENT SUCCEED ",Toast.LENGTH_LONG).show();
                    return true;

                }
                //CANCELED
                Toast.makeText(context,"PAYMENT CANCELED ",Toast.LENGTH_LONG).show();
                // Any result other than OK with response 0 comes here and still counts as handled.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return  false;
    }

    @Override
    public
    void pay(ServerActionCallBack callBack) {
        // The retry counter is reset, and the callback is stored for HandleActivityResult, before
        // leftover purchases are swept and a new buy starts.
        retryTimes=0;
        callback=callBack;
        QueryPurchasedItems(null);
        String ProductId =parm.optString("productId");
        // Turns quotes into apostrophes and braces into '@' and '$', so {"productId":"x"} becomes
        // @'productId':'x'$; ConsumingPurchase reverses the brace step.
        String extraData=parm.toString().replace('"','\'').replace('{','@').replace('}', '$');//多步骤替换
        Purchase(ProductId,extraData);
    }

}
