/*
 * Drives PaymentService across its channel flows against the shared PassportServer. It covers
 * fetching and caching the channel list, and web pay pages in a dialog whose WebView end URLs
 * become return codes. It also covers store channels that create an order, run the store's
 * activity and commit the purchase, the UNION app flow, the JavaScript payment page and purchase
 * signature checks. Results arrive through callbacks, so most steps wait with Await or Call, while
 * a few callbacks arrive synchronously and are read at once.
 */
package com.Belvaren.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.Belvaren.Enum.PayChannel;
import com.Belvaren.HostTestBase;
import com.Belvaren.Model.PayChannelProductInfo;
import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPConfigs;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.Constant;
import com.Belvaren.Plugin.PayMent.GooglePayV3.Security;
import com.Belvaren.Plugin.PayMent.KT.KTActivity;
import com.Belvaren.Plugin.PayMent.KT.KTPayPlugin;
import com.Belvaren.Plugin.PayMent.LG.LGActivity;
import com.Belvaren.Plugin.PayMent.LG.LGPayPlugin;
import com.Belvaren.Plugin.PayMent.NHN.NHNActivity;
import com.Belvaren.Plugin.PayMent.NHN.NHNPayPlugin;
import com.Belvaren.Plugin.PayMent.SKT.SKTPayPlugin;
import com.Belvaren.R;
import com.feelingk.lguiab.LguIAPLib;
import com.kt.olleh.inapp.KTInAppActivity;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.skplanet.dodo.IapPlugin;
import com.unionpay.UPPayAssistEx;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentServiceTest extends HostTestBase {
    private PaymentService payments;

    @Before
    public void GetPaymentService() {
        // MainActivity's setup in HostTestBase creates the service, so it is fetched after each
        // setup.
        payments = PPServiceManager.GetInstance().GetPaymentService();
    }

    /**
     * Starts a pay for the channel with appId "app-" plus the channel name, e.g. "app-KRLG", and
     * price "1000". The returned reference stays empty until the callback runs, so callers read it
     * or wait on it.
     */
    private AtomicReference<ServerResultMsg> Pay(PayChannel channel, String productId) {
        AtomicReference<ServerResultMsg> result = new AtomicReference<>();
        payments.Pay(channel, "udid1", "alice", "role1", productId, "app-" + channel, "1000", result::set);
        return result;
    }

    /**
     * Both the pay page and the payment page put their WebView under R.id.webView1 in the newest
     * dialog.
     */
    private WebView LatestWebView() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.webView1);
    }

    @Test
    public void PayChannelsComeFromTheServerThenFromTheCache() throws Exception {
        ServerResultMsg msg = Call(cb -> payments.GetPayChannels(cb));
        assertEquals(0, msg.returnCode);
        // Fetching the channels also configures store plugins from each channel's info, e.g.
        // LGPayPlugin.appId and SKTPayPlugin.secretKey.
        assertEquals(7, payments.PayChanelInfos.size());
        assertEquals("app-KRLG", LGPayPlugin.appId);
        assertEquals("secret-KRSKT", SKTPayPlugin.secretKey);

        // With the server unreachable the same seven channels come back with returnCode 0, so they
        // are served from the cache, and the in-memory list keeps its size.
        PPConfigs.PP_SERVER_URL = UNREACHABLE_SERVER;
        ServerResultMsg cached = Call(cb -> payments.GetPayChannels(cb));
        assertEquals(0, cached.returnCode);
        JSONArray channels = new JSONObject(cached.returnObjs).getJSONArray("PAY_CHANNEL");
        assertEquals(7, channels.length());
        assertEquals("ALIPAY_WEB", channels.getJSONObject(0).getString("payChannel"));
        assertEquals(7, payments.PayChanelInfos.size());
    }

    @Test
    public void ProductsFetchTheChannelsFirst() throws Exception {
        // No channels are loaded yet, so getting products fetches the channels first; the first
        // product's JSON deserializes to gem100.
        ServerResultMsg msg = Call(cb -> payments.GetPayChannelProducts("2", cb));
        assertEquals(0, msg.returnCode);
        assertEquals(7, payments.PayChanelInfos.size());
        JSONArray products = new JSONObject(msg.returnObjs).getJSONArray("PAY_CHANNEL_PRODUCT");
        assertEquals("gem100", PayChannelProductInfo.Deserialize(products.getJSONObject(0)).productId);
    }

    @Test
    public void ProductsWithoutChannelsGiveMinusOne() {
        // Without a reachable server there are neither channels nor products, giving -1.
        PPConfigs.PP_SERVER_URL = UNREACHABLE_SERVER;
        assertEquals(-1, Call(cb -> payments.GetPayChannelProducts("2", cb)).returnCode);
    }

    @Test
    public void WebPayPageCarriesTheOrderAndReportsItsEnd() {
        // Each end URL the page can reach and the returnCode it must produce: success 0, cancel
        // -1, error -2.
        String[][] ends = {{"https://pay.example/paySuccess.do", "0"}, {"https://pay.example/payCancel.do", "-1"},
                {"https://pay.example/payError.do", "-2"}};
        for (String[] end : ends) {
            AtomicReference<ServerResultMsg> result = Pay(PayChannel.ALIPAY_WEB, "gem100");
            Dialog dialog = ShadowDialog.getLatestDialog();
            WebView webView = LatestWebView();
            String url = shadowOf(webView).getLastLoadedUrl();
            assertTrue(url, url.startsWith(PPConfigs.PP_PaymentUrl + "?"));
            // Checking for "&" after each value makes sure it is not just a prefix of a longer
            // value; ALIPAY_WEB is sent as payment_channel=Alipay.
            assertTrue(url, url.contains("productId=gem100&") && url.contains("payment_channel=Alipay&"));

            // The client returns true, so the WebView does not load the end page, and the callback
            // has already run by the time it returns, so result is read without waiting.
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, end[0]));
            assertEquals(Integer.parseInt(end[1]), result.get().returnCode);
            assertFalse(dialog.isShowing());
        }
        AtomicReference<ServerResultMsg> closed = Pay(PayChannel.ALIPAY_WEB, "gem100");
        // The close button and the back key both cancel; these callbacks arrive later, hence the
        // waits.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageButton1).performClick();
        Await(() -> closed.get() != null);
        assertEquals(Constant.PAY_RESULT_CANCLE, closed.get().returnCode);
        AtomicReference<ServerResultMsg> back = Pay(PayChannel.ALIPAY_WEB, "gem100");
        ShadowDialog.getLatestDialog().onBackPressed();
        Await(() -> back.get() != null);
        assertEquals(Constant.PAY_RESULT_CANCLE, back.get().returnCode);
    }

    @Test
    public void YeePayAndStandalonePayOpenThePayPageWithTheirParameters() throws Exception {
        // The card number reaches the pay URL as pa8CardNo and the count as quantity; the callback
        // is ignored here.
        payments.YeePay(PayChannel.YEEPAY_WEB, "alice", "role1", "gem100", "1", "10", "card9", "pw9", msg -> { });
        String url = shadowOf(LatestWebView()).getLastLoadedUrl();
        assertTrue(url, url.contains("pa8CardNo=card9&") && url.contains("quantity=1&"));

        // Parameters are form-encoded: the space in "order 7" becomes '+', the notify URL is
        // percent-encoded, and each key of the extra JSON object, here coupon, becomes its own
        // parameter.
        payments.PayStandaloneV1(PayChannel.PAYPAL_EC, "alice", "role1", "gem100", "order 7",
                "https://shop.example/notify", new JSONObject().put("coupon", "C1"), msg -> { });
        url = shadowOf(LatestWebView()).getLastLoadedUrl();
        assertTrue(url, url.contains("merchantOrderId=order+7&"));
        assertTrue(url, url.contains("merchantNotifyUrl=https%3A%2F%2Fshop.example%2Fnotify&"));
        assertTrue(url, url.contains("coupon=C1&") && url.contains("payment_channel=Paypal&"));
    }

    @Test
    public void PayWithAProductInfoPaysInItsChannel() {
        // The product takes its channel from the first fetched channel and its price from
        // productDefaultPrice, which reaches the URL as price.
        Call(cb -> payments.GetPayChannels(cb));
        PayChannelProductInfo product = new PayChannelProductInfo();
        product.payChanelInfo = payments.PayChanelInfos.get(0);
        product.productId = "gem200";
        product.productDefaultPrice = "2000";
        payments.Pay(product, "udid1", "alice", "role1", msg -> { });
        String url = shadowOf(LatestWebView()).getLastLoadedUrl();
        assertTrue(url, url.contains("productId=gem200&") && url.contains("price=2000&") && url.contains("userName=alice&"));
    }

    /** New order, the store's activity, then the commit; each store answers unpaid unless set. */
    private void StorePay(PayChannel channel, Class<? extends Activity> storeActivity, int unpaidCode, Runnable setPurchase) {
        // Runs a store channel twice, first with no purchase set and then with setPurchase
        // applied, and finally against an unreachable server. Each round snapshots the server's
        // paid orders, so only a paid round may add exactly one. A null storeActivity means the
        // channel starts no activity of its own and shows a toast when unpaid.
        for (boolean paid : new boolean[] {false, true}) {
            if (paid) {
                setPurchase.run();
            }
            int paidBefore = server.PaidOrders();
            // Cleared so the toast check sees only this round's toast.
            ShadowToast.reset();
            AtomicReference<ServerResultMsg> result = Pay(channel, "gem100");
            if (storeActivity != null) {
                // The store activity starts after Pay returns, so wait until it is queued before
                // taking it.
                Await(() -> shadowOf(activity).peekNextStartedActivity() != null);
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals(storeActivity.getName(), started.getComponent().getClassName());
                // Creates and sets up the store activity with the intent MainActivity started, as
                // the system would.
                Robolectric.buildActivity(storeActivity, started).setup();
            }
            Await(() -> result.get() != null);
            assertEquals(paid ? 0 : unpaidCode, result.get().returnCode);
            if (!paid && storeActivity == null) {
                // Without a store activity, the unpaid round shows this exact toast.
                assertEquals("Failure to purchase, error code:9100", ShadowToast.getTextOfLatestToast());
            }
            assertEquals(paidBefore + (paid ? 1 : 0), server.PaidOrders());
        }
        // With no server the pay fails with -1 whatever purchase is set.
        PPConfigs.PP_SERVER_URL = UNREACHABLE_SERVER;
        AtomicReference<ServerResultMsg> failed = Pay(channel, "gem100");
        Await(() -> failed.get() != null);
        assertEquals(-1, failed.get().returnCode);
    }

    @Test
    public void KTPayCommitsTheKeyedTransaction() {
        // An unpaid KT round reports PAY_RESULT_ERROR, while LG and NHN report PAY_RESULT_CANCLE.
        StorePay(PayChannel.KRKT, KTActivity.class, Constant.PAY_RESULT_ERROR, () -> KTInAppActivity.SetPurchase("kt-tx1"));
    }

    @Test
    public void LGPayCommitsTheUkeyAndTxid() {
        StorePay(PayChannel.KRLG, LGActivity.class, Constant.PAY_RESULT_CANCLE, () -> LguIAPLib.SetPurchase("ukey1", "lg-tx1"));
    }

    @Test
    public void NHNPayCommitsTheSignedResult() {
        StorePay(PayChannel.KRNHN, NHNActivity.class, Constant.PAY_RESULT_CANCLE, () -> NIAPActivity.SetPurchase("seq1"));
    }

    @Test
    public void SKTPayCommitsTheReceipt() {
        // SKT starts no activity here; SetPurchase sets the receipt and transaction id that the
        // commit carries.
        StorePay(PayChannel.KRSKT, null, Constant.PAY_RESULT_ERROR, () -> IapPlugin.SetPurchase("receipt1", "skt-tx1"));
    }

    @Test
    public void UnionPayAsksToInstallItsAppThenStartsPayAndShowsTheResult() throws Exception {
        // With the UNION app not installed, Pay calls back and then shows an install prompt; its
        // negative button is the one that opens the market page.
        UPPayAssistEx.SetInstalled(false);
        AtomicReference<ServerResultMsg> result = Pay(PayChannel.UNION, "gem100");
        Await(() -> result.get() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the click's queued work run before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.unionpay.uppay", shadowOf(activity).getNextStartedActivity().getDataString());

        UPPayAssistEx.SetInstalled(true);
        AtomicReference<ServerResultMsg> paid = Pay(PayChannel.UNION, "gem100");
        Await(() -> paid.get() != null);
        // The server's TN reaches the UNION pay activity as the paydata extra, started with
        // request code 10, the code whose result shows the UNION result dialog.
        String tn = new JSONObject(paid.get().returnObjs).getString("TN");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        assertEquals(tn, started.intent.getStringExtra("paydata"));
        // A "cancel" result shows the cancelled message in an alert.
        shadowOf(activity).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        assertEquals("用户取消了支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Without the server no TN is issued and Pay reports -1.
        PPConfigs.PP_SERVER_URL = UNREACHABLE_SERVER;
        AtomicReference<ServerResultMsg> failed = Pay(PayChannel.UNION, "gem100");
        Await(() -> failed.get() != null);
        assertEquals(-1, failed.get().returnCode);
    }

    @Test
    public void PaymentPageStartsPayOnlyFromThePaymentHostAndBackGameCloses() throws Exception {
        // Opens the JavaScript payment page at PP_PaymentWebUrl with gameName; the page calls back
        // through the "droid" interface, reached here by reflection.
        payments.showPaymentUI("alice", "role 1");
        Dialog page = ShadowDialog.getLatestDialog();
        WebView webView = LatestWebView();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(PPConfigs.PP_PaymentWebUrl + "?gameName="));
        Object droid = shadowOf(webView).getJavascriptInterface("droid");
        String order = new JSONObject().put("payChannel", "ALIPAY_WEB").put("productId", "gem100").toString();

        // While the page is on another host, pay is ignored and no new dialog opens.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://elsewhere.example/pay", null);
        droid.getClass().getMethod("pay", String.class).invoke(droid, order);
        assertSame(page, ShadowDialog.getLatestDialog());

        // Once a page under PP_PaymentWebUrl has started, pay opens a pay dialog on PP_PaymentUrl
        // for the given order.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PPConfigs.PP_PaymentWebUrl + "?step=2", null);
        droid.getClass().getMethod("pay", String.class).invoke(droid, order);
        assertNotSame(page, ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(LatestWebView()).getLastLoadedUrl().startsWith(PPConfigs.PP_PaymentUrl + "?"));

        // backGame dismisses the payment page itself.
        droid.getClass().getMethod("backGame").invoke(droid);
        assertFalse(page.isShowing());
    }

    @Test
    public void VerifyPurchaseChecksTheSignatureWithTheGivenKey() throws Exception {
        // Signs data with a fresh 2048-bit RSA key using SHA1withRSA and Base64-encodes the
        // signature and public key with the JDK's encoder. verifyPurchase must accept only the
        // matching data, key and signature, and must refuse an empty signature.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair(), other = generator.generateKeyPair();
        String data = "{\"productId\":\"gem100\",\"purchaseToken\":\"t1\"}";
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(keys.getPrivate());
        sig.update(data.getBytes());
        String signature = Base64.getEncoder().encodeToString(sig.sign());
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

        assertTrue(Security.verifyPurchase(key, data, signature));
        assertFalse(Security.verifyPurchase(key, data.replace("gem100", "gem900"), signature));
        assertFalse(Security.verifyPurchase(Base64.getEncoder().encodeToString(other.getPublic().getEncoded()), data, signature));
        assertFalse(Security.verifyPurchase(key, data, ""));
    }
}
