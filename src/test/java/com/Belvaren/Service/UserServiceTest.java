/*
 * Drives the account services, UserService and the game-server list service, against the shared
 * PassportServer. It covers registration, logins by name, device id and third-party id, login
 * verification, password and e-mail flows, the web login page, captcha, device id storage, and
 * setDebug's server choices. Most steps go through HostTestBase.Call, so a step finishes when its
 * callback has run, and the server's error codes come through unchanged as returnCode.
 */
package com.Belvaren.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.webkit.WebView;

import com.Belvaren.HostTestBase;
import com.Belvaren.Model.GameServerGroup;
import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPConfigs;
import com.Belvaren.PPServiceManager;
import com.Belvaren.R;
import com.Belvaren.Service.Listener.UserServiceListener;
import com.Belvaren.Utils.FileUtils;

import java.lang.reflect.Proxy;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.CaptchaProxy;
import standin.PassportServer;

public class UserServiceTest extends HostTestBase {
    private UserService users;
    private String name;

    @Before
    public void InitUserService() {
        // Initialised after MainActivity's setup, then fetched for this test.
        PPServiceManager.GetInstance().InitUserService();
        users = PPServiceManager.GetInstance().GetUserService();
        // The server keeps accounts across tests, so each test registers a name made unique by the
        // clock.
        name = "player" + System.nanoTime();
    }

    private ServerResultMsg Register(String userName, String password) {
        return Call(cb -> users.RegistUser(userName, password, "1", "", "", cb));
    }

    @Test
    public void GetLoginGameServersGivesTheListenerTheGroupAndItsServers() {
        AtomicReference<Object> state = new AtomicReference<>();
        // The listener's second argument is non-null once the list has loaded, and the parsed
        // group is kept in gameServerGroup with the recommended id and each server's name and
        // port.
        PPServiceManager.GetInstance().InitGSService((result, obj) -> state.set(obj));
        PPServiceManager.GetInstance().GetGSService().GetLoginGameServers("state");
        Await(() -> state.get() != null);
        GameServerGroup group = PPServiceManager.GetInstance().GetGSService().gameServerGroup;
        assertEquals("2", group.RECOMMENT_SERVER_ID);
        assertEquals(2, group.gameServers.size());
        assertEquals("Dusk", group.gameServers.get(1).gsName);
        assertEquals("7002", group.gameServers.get(1).gsPort);

        AtomicReference<ServerResultMsg> failed = new AtomicReference<>();
        // Re-initialised with a listener that keeps the result; with no server it gets -1.
        PPServiceManager.GetInstance().InitGSService((result, obj) -> failed.set(result));
        PPConfigs.PP_SERVER_URL = UNREACHABLE_SERVER;
        PPServiceManager.GetInstance().GetGSService().GetLoginGameServers("state");
        Await(() -> failed.get() != null);
        assertEquals(-1, failed.get().returnCode);
    }

    @Test
    public void RegisterThenLogInAndVerifyTheLogin() {
        // A successful registration also fills UserInfo; the same name again and an empty name
        // give the server's codes.
        assertEquals(0, Register(name, "pw").returnCode);
        assertEquals(name, users.UserInfo.userName);
        assertEquals(PassportServer.NAME_TAKEN, Register(name, "pw").returnCode);
        assertEquals(PassportServer.NAME_EMPTY, Register("", "pw").returnCode);

        // Cleared so the next assertion shows that LoginGame fills UserInfo itself.
        users.UserInfo = null;
        ServerResultMsg login = Call(cb -> users.LoginGame(name, "pw", cb));
        assertEquals(0, login.returnCode);
        assertEquals(name, users.UserInfo.userName);
        assertEquals("7002", users.UserInfo.GS_PORT);
        assertEquals(0, Call(cb -> users.VerifyLogin(cb)).returnCode);

        // VerifyLogin sends the stored key, so a changed key is refused with BAD_LOGIN_KEY.
        users.UserInfo.key = "stale";
        assertEquals(PassportServer.BAD_LOGIN_KEY, Call(cb -> users.VerifyLogin(cb)).returnCode);
    }

    @Test
    public void WrongPasswordOrUnknownUserGivesTheServersError() {
        Register(name, "pw");
        users.UserInfo = null;
        // A failed login passes on the server's code and message and leaves UserInfo null.
        ServerResultMsg msg = Call(cb -> users.LoginGame(name, "wrong", cb));
        assertEquals(PassportServer.WRONG_PASSWORD, msg.returnCode);
        assertEquals("wrong password", msg.returnMsg);
        assertNull(users.UserInfo);
        assertEquals(PassportServer.UNKNOWN_USER, Call(cb -> users.LoginGame(name + "x", "pw", cb)).returnCode);
    }

    @Test
    public void VerifyLoginBeforeALoginAsksForOne() {
        // Without UserInfo the call fails with -1 and asks for a login.
        ServerResultMsg msg = Call(cb -> users.VerifyLogin(cb));
        assertEquals(-1, msg.returnCode);
        assertEquals("userInfo is null, please login first", msg.returnMsg);
    }

    @Test
    public void UnreachableServerGivesUnknownError() {
        // An unreachable server gives -1 with the generic "unknown error" message.
        PPConfigs.PP_SERVER_URL = UNREACHABLE_SERVER;
        ServerResultMsg msg = Call(cb -> users.LoginGame(name, "pw", cb));
        assertEquals(-1, msg.returnCode);
        assertEquals("unknown error", msg.returnMsg);
    }

    @Test
    public void ChangePasswordAndForgottenPasswordThroughABoundEmail() {
        Register(name, "pw");
        // Before an e-mail is bound, ForgetPwd gives NO_EMAIL and the check reports EMAIL_EXISTS
        // NO in returnObjs; an unknown name gives UNKNOWN_USER.
        assertEquals(PassportServer.NO_EMAIL, Call(cb -> users.ForgetPwd(name, cb)).returnCode);
        ServerResultMsg check = Call(cb -> users.CheckEmailBinded(name, cb));
        assertTrue(check.returnObjs.contains("\"EMAIL_EXISTS\":\"NO\""));
        assertEquals(PassportServer.UNKNOWN_USER, Call(cb -> users.CheckEmailBinded(name + "x", cb)).returnCode);

        // Binding with the password makes the check say YES, after which ForgetPwd succeeds.
        assertEquals(0, Call(cb -> users.BindEmail(name, "pw", "p@example.com", cb)).returnCode);
        check = Call(cb -> users.CheckEmailBinded(name, cb));
        assertTrue(check.returnObjs.contains("\"EMAIL_EXISTS\":\"YES\""));
        assertEquals(0, Call(cb -> users.ForgetPwd(name, cb)).returnCode);

        // ChangPassword checks the old password, and after the change only the new one logs in.
        assertEquals(PassportServer.WRONG_PASSWORD, Call(cb -> users.ChangPassword(name, "bad", "pw2", cb)).returnCode);
        assertEquals(0, Call(cb -> users.ChangPassword(name, "pw", "pw2", cb)).returnCode);
        assertEquals(PassportServer.WRONG_PASSWORD, Call(cb -> users.LoginGame(name, "pw", cb)).returnCode);
        assertEquals(0, Call(cb -> users.LoginGame(name, "pw2", cb)).returnCode);
    }

    @Test
    public void DeviceAccountLogsInByUdidAndIsActivatedByANameAndPassword() throws Exception {
        // A random id in .openudid on mounted storage makes this device unknown to the shared
        // server, since GetUDID reads the id from that file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.writeToFile(UUID.randomUUID().toString(), FileUtils.obtainFile(".openudid"));
        assertEquals(PassportServer.UNKNOWN_USER, Call(cb -> users.CheckGameActivatedBydefaultUdid(cb)).returnCode);

        // The first login by device id creates a guest account, and a second one returns the same
        // userName.
        ServerResultMsg login = Call(cb -> users.LoginGameByudid(cb));
        assertEquals(0, login.returnCode);
        String guest = users.UserInfo.userName;
        assertEquals(guest, new JSONObject(Call(cb -> users.LoginGameByudid(cb)).returnObjs).getString("userName"));
        assertTrue(Call(cb -> users.CheckGameActivatedBydefaultUdid(cb)).returnObjs.contains("\"ACTIVATED\":\"NO\""));

        // Binding a name and password keeps the session valid, marks the device ACTIVATED YES and
        // lets the account log in by that name.
        assertEquals(0, Call(cb -> users.BindUserNanmeAndPwd(name, "pw", cb)).returnCode);
        assertEquals(0, Call(cb -> users.VerifyLogin(cb)).returnCode);
        assertTrue(Call(cb -> users.CheckGameActivatedBydefaultUdid(cb)).returnObjs.contains("\"ACTIVATED\":\"YES\""));
        assertEquals(0, Call(cb -> users.LoginGame(name, "pw", cb)).returnCode);
        assertEquals(name, users.UserInfo.userName);
    }

    @Test
    public void ThirdPartyAccountLogsInOnlyWhileBound() {
        Register(name, "pw");
        String id = "wb" + System.nanoTime();
        // A third-party id logs in only after ThirdPartyBind with the account's right password. A
        // last bind argument of "true" removes the binding, after which login gives UNKNOWN_USER
        // again.
        assertEquals(PassportServer.UNKNOWN_USER, Call(cb -> users.LoginGameByThirdParty(id, "weibo", "token", cb)).returnCode);
        assertEquals(PassportServer.WRONG_PASSWORD, Call(cb -> users.ThirdPartyBind(name, "bad", "weibo", id, "token", "false", cb)).returnCode);
        assertEquals(0, Call(cb -> users.ThirdPartyBind(name, "pw", "weibo", id, "token", "false", cb)).returnCode);

        users.UserInfo = null;
        assertEquals(0, Call(cb -> users.LoginGameByThirdParty(id, "weibo", "token", cb)).returnCode);
        assertEquals(name, users.UserInfo.userName);

        assertEquals(0, Call(cb -> users.ThirdPartyBind(name, "pw", "weibo", id, "token", "true", cb)).returnCode);
        assertEquals(PassportServer.UNKNOWN_USER, Call(cb -> users.LoginGameByThirdParty(id, "weibo", "token", cb)).returnCode);
    }

    @Test
    public void WebLoginPageLogsInThroughDroidLoginGame() throws Exception {
        AtomicReference<ServerResultMsg> result = new AtomicReference<>();
        // The login page URL carries gameName and this device's udid; the page reports back
        // through the "droid" interface, called here by reflection.
        users.showLoginUI(result::set);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = dialog.findViewById(R.id.webView1);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(PPConfigs.PP_LoginWebUrl + "?gameName="));
        assertTrue(url, url.contains("&udid=" + users.GetUDID()));

        String reply = new JSONObject().put("returnCode", 0).put("returnMsg", "ok")
                .put("returnObjs", new JSONObject().put("userName", name).put("key", "k1").put("timestamp", "1")).toString();
        Object droid = shadowOf(webView).getJavascriptInterface("droid");
        // A reply with no returnCode does not call back.
        droid.getClass().getMethod("loginGame", String.class).invoke(droid, "{\"returnMsg\":\"busy\"}");
        assertNull(result.get());
        // A full reply calls back at once, fills UserInfo from returnObjs and dismisses the
        // dialog.
        droid.getClass().getMethod("loginGame", String.class).invoke(droid, reply);
        assertEquals(0, result.get().returnCode);
        assertEquals(name, users.UserInfo.userName);
        assertEquals("k1", users.UserInfo.key);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void CaptchaIsFetchedAndChecked() throws Exception {
        // With the HTTP proxy properties pointing at a closed loopback port the captcha fetch
        // gives -1; once CaptchaProxy is started it gives 0.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        assertEquals(-1, Call(cb -> users.GetCaptcha(cb)).returnCode);
        CaptchaProxy.Start();
        assertEquals(0, Call(cb -> users.GetCaptcha(cb)).returnCode);
        AtomicReference<ServerResultMsg> captcha = new AtomicReference<>();
        // A dynamic proxy implements UserServiceListener, keeping only OnGetCaptchaComplete's
        // result and returning null from every method.
        users.SetUserServiceListener((UserServiceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {UserServiceListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("OnGetCaptchaComplete")) {
                        captcha.set((ServerResultMsg) args[0]);
                    }
                    return null;
                }));
        users.GetCaptcha(msg -> { });
        Await(() -> captcha.get() != null);
        // The listener's message holds the challenge, and returnObj holds the image URL built from
        // it.
        String challenge = captcha.get().returnMsg;
        assertEquals("http://www.google.com/recaptcha/api/image?c=" + challenge, captcha.get().returnObj);

        String answer = CaptchaProxy.AnswerFor(challenge);
        assertEquals(0, Call(cb -> users.CheckCaptcha(challenge, answer, cb)).returnCode);
        // A challenge is accepted once; checking it again gives BAD_CAPTCHA.
        assertEquals(PassportServer.BAD_CAPTCHA, Call(cb -> users.CheckCaptcha(challenge, answer, cb)).returnCode);
    }

    @Test
    public void GetUDIDKeepsOneIdAndReadsItBackFromTheFile() {
        // Without external storage the id lives in the process and repeats on each call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        String id = users.GetUDID();
        assertEquals(id, users.GetUDID());

        // Once storage is mounted, the missing file is written with the same process id, and later
        // contents of the file win over it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.obtainFile(".openudid").delete();
        assertEquals(id, users.GetUDID());
        assertEquals(id, FileUtils.readFromFile(FileUtils.obtainFile(".openudid"), "UTF-8"));
        FileUtils.writeToFile("from-file", FileUtils.obtainFile(".openudid"));
        assertEquals("from-file", users.GetUDID());
        assertNotEquals(id, users.GetUDID());
    }

    @Test
    public void SetDebugPointsEachBranchAtItsServers() {
        // setDebug's two flags choose the server set. (true, false) gives the debug paths with
        // UnionPayplugin.mode "01", (false, true) another host for the service and payment pages,
        // and (false, false) the release host with SKTPayPlugin.mode "release". HostTestBase
        // resets PP_SERVER_URL before each test.
        PPConfigs configs = PPServiceManager.GetInstance().GetPPConfigs();
        configs.setDebug(true, false);
        assertEquals("http://203.0.113.10:8080/pp/httpService.do", PPConfigs.PP_SERVER_URL);
        assertEquals("http://203.0.113.10:8080/pp/pay.do", PPConfigs.StandalonePayUrl);
        assertEquals("http://203.0.113.10:8080/pp/start.do", PPConfigs.PP_LoginWebUrl);
        assertEquals("01", com.Belvaren.Plugin.PayMent.UNION.UnionPayplugin.mode);
        configs.setDebug(false, true);
        assertEquals("https://bj.paygate.example/pp/httpService.do", PPConfigs.PP_SERVER_URL);
        assertEquals("https://bj.pay.paygate.example/pp/v2Pay.do", PPConfigs.PP_PaymentWebUrl);
        configs.setDebug(false, false);
        assertEquals("https://pp.passport.example/pp/httpService.do", PPConfigs.PP_SERVER_URL);
        assertEquals("https://pp.passport.example/pp/pay.do", PPConfigs.StandalonePayUrl);
        assertEquals("release", com.Belvaren.Plugin.PayMent.SKT.SKTPayPlugin.mode);
    }
}
