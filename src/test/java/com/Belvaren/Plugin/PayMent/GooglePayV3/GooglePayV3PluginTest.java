/*
 * Runs purchases through GooglePayV3Plugin against a PlayStoreBilling service bound for the
 * billing action. Each test waits for the plugin's service connection, then starts a purchase or
 * rebinds. BuyAndHandBackTheResult or the connect path delivers the purchase. Success means the
 * purchase was consumed from the store, its token was credited on the shared server, and for a
 * purchase started from Unity a result message was sent back to Unity.
 */
package com.Belvaren.Plugin.PayMent.GooglePayV3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.Belvaren.HostTestBase;
import com.Belvaren.Unity.UnityInterFace;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.PlayStoreBilling;

public class GooglePayV3PluginTest extends HostTestBase {
    private PlayStoreBilling playStore;

    @Override
    protected void BeforeActivity() {
        try {
            playStore = new PlayStoreBilling(RuntimeEnvironment.getApplication());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Binds intents for the billing action addressed to PlayStoreBilling.PACKAGE to this
        // service, replacing the base class's unbindable setup.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BILLING_ACTION).setPackage(PlayStoreBilling.PACKAGE),
                new ComponentName(PlayStoreBilling.PACKAGE, "InAppBillingService"), playStore);
    }

    /**
     * Joins each message logged under UnityPlayer.TAG, one per line, so a failed assertion prints
     * all of them.
     */
    private String UnityMessages() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private String Token(String purchaseData) throws Exception {
        return new JSONObject(purchaseData).getString("purchaseToken");
    }

    /** The Play Store's buy page completes the purchase and its result reaches MainActivity. */
    private void BuyAndHandBackTheResult() throws Exception {
        // Buy returns the intent the buy page would hand back, carrying INAPP_PURCHASE_DATA.
        Intent result = playStore.Buy();
        shadowOf(activity).callOnActivityResult(GooglePayV3Plugin.CODE_REQQUEST_GV3PURCHASE, Activity.RESULT_OK, result);
        // The owned count reaching zero means the plugin has consumed the purchase; the server
        // must also have credited its token.
        Await(() -> playStore.OwnedCount() == 0);
        assertTrue(server.IsCredited(Token(result.getStringExtra("INAPP_PURCHASE_DATA"))));
    }

    @Test
    public void GooglePayV3PayReportsZeroToUnityAndConsumesThePurchase() throws Exception {
        Await(() -> GooglePayV3Plugin.current.mService != null);
        // The last argument comes back as the prefix of the result Unity receives, here "gp:"
        // followed by 0.
        UnityInterFace.current.GooglePayV3Pay("u1", "alice", "gem100", "role1", "android", "ekru", "googlePlay",
                "gem100", "", "gp:");
        BuyAndHandBackTheResult();
        assertTrue(UnityMessages(), UnityMessages().contains("HanddelCallBackMessage: gp:0"));
    }

    @Test
    public void GooglePayV3PayStandaloneReportsZeroToUnity() throws Exception {
        Await(() -> GooglePayV3Plugin.current.mService != null);
        UnityInterFace.current.GooglePayV3PayStandalone(
                "{\"udid\":\"u1\",\"userName\":\"alice\",\"productId\":\"gem100\",\"isStandalone\":\"YES\"}", "sa:");
        BuyAndHandBackTheResult();
        assertTrue(UnityMessages(), UnityMessages().contains("HanddelCallBackMessage: sa:0"));
    }

    @Test
    public void OwnedPurchaseFoundOnConnectIsSentAndConsumed() throws Exception {
        Await(() -> GooglePayV3Plugin.current.mService != null);
        // A purchase already owned before this bind; rebinding must find it, send it to the server
        // and consume it without a new buy.
        String data = playStore.AddOwned("gem100", "@'udid':'u0','productId':'gem100'$");
        GooglePayV3Plugin.current.BindGV3Service(true);
        Await(() -> playStore.OwnedCount() == 0);
        assertTrue(server.IsCredited(Token(data)));
    }
}
