package com.Belvaren.Unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Belvaren.HostTestBase;
import com.Belvaren.Plugin.VkPlugin;
import com.Belvaren.Plugin.WeiboPlugin;
import com.Belvaren.R;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.HttpsStandIn;

public class UnityInterFaceTest extends HostTestBase {

    /**
     * The UnityPlayer stub logs each line as object.method: message, so removing this prefix
     * leaves the payload, and a line ending in sns:closeWindow() compares as sns:closeWindow().
     * Lines for any other object or method keep their prefix, and ShadowLog.clear() resets what is
     * read here.
     */
    private static List<String> UnityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg.replace("PPServiceManagerController.HanddelCallBackMessage: ", ""));
        }
        return messages;
    }

    /**
     * Reads the latest dialog ShadowDialog knows of, so after each new OpenWebView or OAuth
     * request it returns that request's view, never an earlier one.
     */
    private static WebView LatestWebView() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.webView1);
    }

    /**
     * Expects the SMS to start for result with request code 0 and an smsto: URI, the email to be
     * an ACTION_SEND wrapped in a chooser, and the browser to get a plain ACTION_VIEW.
     */
    @Test
    public void SmsEmailAndBrowserIntents() {
        UnityInterFace.current.send_SMS("10086", "hello");
        ShadowActivity.IntentForResult sms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, sms.requestCode);
        assertEquals(Intent.ACTION_SENDTO, sms.intent.getAction());
        assertEquals("smsto:10086", sms.intent.getDataString());
        assertEquals("hello", sms.intent.getStringExtra("sms_body"));

        UnityInterFace.current.send_Email("a@example.com", "text");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("a@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("text", mail.getStringExtra(Intent.EXTRA_TEXT));

        UnityInterFace.current.OpenWebBrowser("https://example.com/a");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());
    }

    /**
     * Returning true while loading the new address into the same view is what keeps a followed
     * link inside the dialog.
     */
    @Test
    public void WebViewShowsTheUrlAndKeepsLinksInside() {
        UnityInterFace.current.OpenWebView("https://example.com/news");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebView webView = LatestWebView();
        assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void ClearCookiesAndToast() {
        CookieManager.getInstance().setCookie("https://example.com", "session=1");
        assertEquals("session=1", CookieManager.getInstance().getCookie("https://example.com"));
        // The cookie must be gone straight after the call with no looper idled, so the clearing
        // has finished before the method returns.
        UnityInterFace.current.ClearCookiesAsync();
        assertNull(CookieManager.getInstance().getCookie("https://example.com"));

        UnityInterFace.MakeToast(activity, "saved", 2000);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void SNSRequestOauthReportsEachNewRedirectAndClosesOnTheToken() {
        String base = "https://sns.example";
        UnityInterFace.current.SNSRequestOauth(base + "/authorize", "sns:");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = LatestWebView();
        assertEquals(base + "/authorize", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The same redirect twice yields one message, as the list below shows: only an address
        // that differs from the previous one is reported, prefixed with sns:.
        client.shouldOverrideUrlLoading(webView, base + "/login");
        client.shouldOverrideUrlLoading(webView, base + "/login");
        assertTrue(dialog.isShowing());
        // A redirect with code= closes the dialog; the loop below checks that an access_token
        // fragment and an error query close it too.
        client.shouldOverrideUrlLoading(webView, base + "/done?code=42");
        assertFalse(dialog.isShowing());
        assertEquals(List.of("sns:" + base + "/login", "sns:" + base + "/done?code=42"), UnityMessages());
        for (String end : new String[] {"#access_token=t1", "?error=access_denied"}) {
            UnityInterFace.current.SNSRequestOauth(base + "/authorize", "sns:");
            shadowOf(LatestWebView()).getWebViewClient().shouldOverrideUrlLoading(LatestWebView(), base + "/done" + end);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Two separate requests ending on the same error URL must give two messages, so the memory
        // of the last reported address starts fresh with each SNSRequestOauth call.
        ShadowLog.clear();
        for (int login = 0; login < 2; login++) {
            UnityInterFace.current.SNSRequestOauth(base + "/authorize", "sns:");
            shadowOf(LatestWebView()).getWebViewClient().shouldOverrideUrlLoading(LatestWebView(), base + "/done?error=access_denied");
        }
        assertEquals(List.of("sns:" + base + "/done?error=access_denied", "sns:" + base + "/done?error=access_denied"), UnityMessages());

        ShadowLog.clear();
        UnityInterFace.current.SNSRequestOauth(base + "/again", "sns:");
        ShadowDialog.getLatestDialog().findViewById(R.id.imageButton1).performClick();
        UnityInterFace.current.SNSRequestOauth(base + "/again", "sns:");
        ShadowDialog.getLatestDialog().cancel();
        // The close button and a cancel each report the prefix plus closeWindow(); Dialog.cancel
        // delivers its cancel listener through a message posted to the main looper, so the looper
        // is idled before reading.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("sns:closeWindow()", "sns:closeWindow()"), UnityMessages());
    }

    @Test
    public void WeiboOauthExchangesTheCodeOrReportsCancel() throws Exception {
        HttpsStandIn.Start();
        UnityInterFace.current.WeiboPluginRequestOauth("wid", "Ω-secret", "https://game.example/cb", "wb:");
        WebView webView = LatestWebView();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://api.weibo.com/oauth2/authorize?client_id=wid"));
        // A page start on the redirect URI with a code begins exchanging that code; the message
        // arrives on another thread, so it is awaited. With code c42 the expected message is the
        // prefix followed by token-c42.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://game.example/cb?code=c42", null);
        Await(() -> UnityMessages().contains("wb:token-c42"));

        UnityInterFace.current.WeiboPluginRequestOauth("wid", "wsecret", "https://game.example/cb", "wb2:");
        // Cancelling before any redirect reports the prefix with an empty token.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityMessages().contains("wb2:"));
    }

    @Test
    public void VkOauthReportsTheTokenOnPageFinishOrHashesOnClose() {
        UnityInterFace.current.VkPluginRequestOauth("vid", "vsecret", "https://oauth.vk.com/blank.html", "vk:");
        WebView webView = LatestWebView();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://oauth.vk.com/authorize?client_id=vid"));
        String redirect = "https://oauth.vk.com/blank.html#access_token=abc&expires_in=0&user_id=7";
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Nothing is reported when the redirect page only starts; the token is read when it
        // finishes.
        client.onPageStarted(webView, redirect, null);
        assertTrue(UnityMessages().isEmpty());
        client.onPageFinished(webView, redirect);
        // The fragment access_token=abc&expires_in=0&user_id=7 becomes abc#7#0: token, user id and
        // expiry joined by #.
        assertEquals(List.of("vk:abc#7#0"), UnityMessages());

        UnityInterFace.current.VkPluginRequestOauth("vid", "vsecret", "https://oauth.vk.com/blank.html", "vk2:");
        // Closing with the button reports the same three fields, all empty, hence vk2:##.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageButton1).performClick();
        assertTrue(UnityMessages().contains("vk2:##"));

        // A plugin used directly must stay silent both for a redirect that only starts and for a
        // finished page that is not the redirect URI.
        List<String> heard = new ArrayList<>();
        VkPlugin vk = new VkPlugin();
        vk.RequestOauth("vid", "vsecret", "https://oauth.vk.com/blank.html", heard::add);
        shadowOf(LatestWebView()).getWebViewClient().onPageStarted(LatestWebView(), redirect, null);
        vk.RequestOauth("vid", "vsecret", "https://oauth.vk.com/blank.html", heard::add);
        shadowOf(LatestWebView()).getWebViewClient().onPageFinished(LatestWebView(), "https://oauth.vk.com/authorize");
        assertTrue(heard.isEmpty());
    }

    @Test
    public void WeiboAndVkApiCallsSendFormatJson() throws Exception {
        HttpsStandIn.Start();
        AtomicReference<String> weibo = new AtomicReference<>(), vk = new AtomicReference<>();
        // Both answers come back asynchronously as JSON echoing the request; the checks show that
        // format=json is added to the params beside the caller's own uid or user_ids.
        new WeiboPlugin().RequestAPI("https://api.weibo.com/2/users/show.json", "uid=5", weibo::set);
        new VkPlugin().RequestAPI("https://api.vk.com/method/users.get", "user_ids=7", vk::set);
        Await(() -> weibo.get() != null && vk.get() != null);
        JSONObject w = new JSONObject(weibo.get()), v = new JSONObject(vk.get());
        assertEquals("/2/users/show.json", w.getString("method"));
        assertEquals("json", w.getJSONObject("params").getString("format"));
        assertEquals("5", w.getJSONObject("params").getString("uid"));
        assertEquals("api.vk.com", v.getString("host"));
        assertEquals("json", v.getJSONObject("params").getString("format"));
        assertEquals("7", v.getJSONObject("params").getString("user_ids"));
    }
}
