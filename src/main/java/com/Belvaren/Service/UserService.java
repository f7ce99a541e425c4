/*
 * Implements the user account service by turning each operation into a named server action. Each
 * method fills a JSONObject with its own fields, doAction adds the device id and the configured
 * game name, client type, locale and release channel, and ServerAction sends the request and
 * returns the reply through a ServerActionCallBack. Login-style calls wrap the caller's callback
 * in KeepUserInfo, so a successful reply is stored in the shared UserInfo field before the caller
 * hears of it; VerifyLogin and CheckGameActivatedBydefaultUdid later read that field. The captcha
 * request goes to an external challenge service and may be routed through a UserServiceListener.
 * showLoginUI shows a web login page whose script reports the result back through a JavaScript
 * bridge.
 */
package com.Belvaren.Service;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.Model.UserInfo;
import com.Belvaren.PPConfigs;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.WebViewPlugin;
import com.Belvaren.Service.InterFace.CallBack_String;
import com.Belvaren.Service.InterFace.IUserService;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Service.Listener.UserServiceListener;
import com.Belvaren.Service.ServerLayer.ServerAction;
import com.Belvaren.Utils.HttpUtils;
import com.Belvaren.Utils.SysUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService implements IUserService {
    /**
     * 配置信息
     */
    private PPConfigs configs;

    /**
     * Leaves configs null. doAction and CheckCaptcha read configs, so on an instance built this
     * way every server action throws, the exception is caught, and the callback is never called.
     */
    public UserService() {

    }

    public UserService(PPConfigs configs) {
        this.configs = configs;
    }

    public String callMessageTemplate = "{{'serviceName':'{0}','callPara':{{ {1} }}}}";

    /**
     * 用户信息
     */
    public UserInfo UserInfo;

    @Override
    public final void RegistUser(String userName, String userPassword, String selGsId, String captchaChallenge, String captchaResponse, ServerActionCallBack callBack) {
        // Wrapped in KeepUserInfo, so a successful registration reply replaces UserInfo in the
        // same way a login does.
        String actionName = "activeGame";
        try {
            JSONObject paras = new JSONObject();
            paras.put("userName", userName);
            paras.put("selGsId", selGsId);
            paras.put("userPassword", userPassword);
            paras.put("captchaChallenge", captchaChallenge);
            paras.put("captchaResponse", captchaResponse);

            doAction(actionName, paras, KeepUserInfo(callBack));
        } catch (Exception ex) {

        }
    }

    /////用户绑定手机或添加用户名密码
    public final void BindUserNanmeAndPwd(String userName, String password, ServerActionCallBack callBack) {

        try {
            // Only the new name and password are sent; apart from these, the request carries
            // nothing but the common fields doAction adds. A success reply refreshes UserInfo.
            String actionName = "changeUserNameAndPwd";
            JSONObject paras = new JSONObject();
            paras.put("newUserName", userName);
            paras.put("newPassword", password);
            doAction(actionName, paras, KeepUserInfo(callBack));
        } catch (Exception ex) {

        }
    }

    @Override
    public final void LoginGameByudid(ServerActionCallBack callBack) {
        try {
            // Sends no fields of its own, so the request carries only the common device and game
            // fields from doAction.
            String actionName = "startGameJson";
            JSONObject paras = new JSONObject();

            doAction(actionName, paras, KeepUserInfo(callBack));
        } catch (Exception ex) {

        }
    }

    @Override
    public final void LoginGame(String userName, String password, ServerActionCallBack callBack) {
        try {
            // A reply with returnCode 0 is stored in UserInfo before the caller's callback runs.
            String actionName = "checkUserActivedJson";
            JSONObject paras = new JSONObject();
            paras.put("userName", userName);
            paras.put("userPassword", password);
            doAction(actionName, paras, KeepUserInfo(callBack));

        } catch (Exception ex) {
        }
    }

    /* (non-Javadoc)
     * @see com.Belvaren.Service.InterFace.IUserService#ChangPassword(java.lang.String, java.lang.String, java.lang.String, com.Belvaren.Service.InterFace.ServerActionCallBack)
     */
    @Override
    public final void ChangPassword(String userName, String password, String newPassword, ServerActionCallBack callBack) {

        // Passes the caller's callback unwrapped, so a successful password change does not replace
        // the stored UserInfo.
        String actionName = "changePwd";
        JSONObject paras = new JSONObject();
        try {
            paras.put("userName", userName);
            paras.put("userPassword", password);
            paras.put("newPassword", newPassword);
            doAction(actionName, paras, callBack);
        } catch (Exception ex) {

        }
    }

    /* (non-Javadoc)
     * @see com.Belvaren.Service.InterFace.IUserService#ForgetPwd(java.lang.String, com.Belvaren.Service.InterFace.ServerActionCallBack)
     */
    @Override
    public final void ForgetPwd(String userName, ServerActionCallBack callBack) {


        String actionName = "forgetPwd";
        JSONObject paras = new JSONObject();
        try {
            paras.put("userName", userName);
            doAction(actionName, paras, callBack);
        } catch (Exception ex) {

        }
    }

    @Override
    public final void CheckGameActivatedBydefaultUdid(ServerActionCallBack callBack) {


        String actionName = "checkGameActivatedByUdid";
        JSONObject paras = new JSONObject();
        try {
            // Falls back to null when no login reply has been stored. org.json drops a key whose
            // value is null, so the request then carries only the common fields.
            paras.put("userName", UserInfo == null ? null : UserInfo.userName);
            doAction(actionName, paras, callBack);
        } catch (Exception ex) {

        }
    }

    /* (non-Javadoc)
     * @see com.Belvaren.Service.InterFace.IUserService#BindEmail(java.lang.String, java.lang.String, java.lang.String, com.Belvaren.Service.InterFace.ServerActionCallBack)
     */
    @Override
    public final void BindEmail(String userName, String password, String newEmail, ServerActionCallBack callBack) {

        try {
            String actionName = "bindEmail";
            JSONObject paras = new JSONObject();
            paras.put("userName", userName);
            paras.put("userPassword", password);
            paras.put("newEmail", newEmail);
            doAction(actionName, paras, callBack);
        } catch (Exception e) {

        }
    }

    /* (non-Javadoc)
     * @see com.Belvaren.Service.InterFace.IUserService#CheckEmailBinded(java.lang.String, com.Belvaren.Service.InterFace.ServerActionCallBack)
     */
    @Override
    public final void CheckEmailBinded(String userName, ServerActionCallBack callBack) {
        try {
            String actionName = "checkEmailIsExists";
            JSONObject paras = new JSONObject();
            paras.put("userName", userName);
            doAction(actionName, paras, callBack);
        } catch (Exception e) {

        }

    }

    /* (non-Javadoc)
     * @see com.Belvaren.Service.InterFace.IUserService#VerifyLogin(com.Belvaren.Service.InterFace.ServerActionCallBack)
     */
    @Override
    public final void VerifyLogin(ServerActionCallBack callBack) {
        try {
            // Answers locally with returnCode -1 and never contacts the server when no login reply
            // has been stored yet.
            if (UserInfo == null) {
                callBack.Callback(new ServerResultMsg(-1, "userInfo is null, please login first", ""));
                return;
            }
            String actionName = "validateLoginKey";
            JSONObject paras = new JSONObject();
            // Sends back the userName, timestamp and key taken from the last successful reply
            // stored by SetUserInfo.
            paras.put("userName", UserInfo.userName);
            paras.put("timestamp", UserInfo.timestamp);
            paras.put("key", UserInfo.key);
            doAction(actionName, paras, callBack);
        } catch (Exception e) {

        }

    }

    /**
     * 用户服务监听|事件
     */
    private UserServiceListener userServiceListener;

    /**
     * Installing a listener changes how GetCaptcha delivers its result; setting null restores
     * direct delivery to the callback.
     */
    public final void SetUserServiceListener(UserServiceListener listener) {
        this.userServiceListener = listener;
    }

    /* (non-Javadoc)
     * @see com.Belvaren.Service.InterFace.IUserService#GetCaptcha(com.Belvaren.Service.InterFace.ServerActionCallBack)
     */
    @Override
    public final void GetCaptcha(final ServerActionCallBack callBack) {
        //注册验证码
        String key = "YOUR_RECAPTCHA_SITE_KEY";
        // The request is asynchronous, so GetCaptcha returns before the anonymous callback below
        // parses the response.
        HttpUtils http = new HttpUtils();
        String url = "http://www.google.com/recaptcha/api/challenge?k=" + key;
        http.HttpGetAsync(url, new CallBack_String() {

            @Override
            public void callback(String res) {
                ServerResultMsg msg = new ServerResultMsg(-1, "unknown error", "");
                if (res != null) {
                    // Finds the value after the 13-character marker challenge : ' and ends it at
                    // the next quote-comma. For example, if the marker starts at index 100, the
                    // value begins at 113 and the search for the terminator starts at 115.
                    int n = res.indexOf("challenge : '");
                    int m = res.indexOf("',", n + 15);
                    String captchaChallenge = res.substring(n + 13, m);
                    String imageUrl = "http://www.google.com/recaptcha/api/image?c=" + captchaChallenge;
                    // On success returnCode is 0, the challenge is the second constructor argument
                    // and the image address is the third. A null response keeps the -1 unknown
                    // error message.
                    msg = new ServerResultMsg(0, captchaChallenge, imageUrl);
                }
                // When a listener is set, it receives both the message and the caller's callback
                // and is responsible for invoking it; otherwise the callback gets the message
                // directly.
                if (userServiceListener != null)
                    userServiceListener.OnGetCaptchaComplete(msg, callBack);
                else
                    callBack.Callback(msg);
            }

        });
    }

    public final void CheckCaptcha(String captchaChallenge, String captchaResponse, ServerActionCallBack callBack) {
        try {
            // doAction later rewrites udid and gameName from the same sources, so the two puts
            // here end with the same values.
            String actionName = "checkCaptcha";
            JSONObject paras = new JSONObject();
            paras.put("udid", new SysUtils().getOpenUDID());
            paras.put("gameName", configs.gameName);
            paras.put("captchaChallenge", captchaChallenge);
            paras.put("captchaResponse", captchaResponse);
            doAction(actionName, paras, callBack);
        } catch (Exception e) {
        }

    }

    @Override
    public String GetUDID() {
        // Creates a fresh SysUtils on each call; the value is the same identifier that doAction
        // attaches to every request.
        return new SysUtils().getOpenUDID();
    }

    @Override
    public void LoginGameByThirdParty(String thirdPartyuserID,
                                      String loginType, String accessToken, ServerActionCallBack callBack) {
        try {
            // Wrapped in KeepUserInfo, so a successful third-party login replaces UserInfo just as
            // a password login does.
            String actionName = "LoginGameByThirdParty";
            JSONObject paras = new JSONObject();
            paras.put("userId", thirdPartyuserID);
            paras.put("loginType", loginType);
            paras.put("accessToken", accessToken);
            doAction(actionName, paras, KeepUserInfo(callBack));
        } catch (JSONException e) {

        }

    }

    @Override
    public void ThirdPartyBind(String userName, String userPassword,
                               String loginType,
                               String thirdPartyuserID,
                               String accessToken, String unBind,
                               ServerActionCallBack callBack) {
        try {
            // Uses the plain callback, so a bind or unbind reply never touches UserInfo. unBind is
            // sent exactly as the caller passes it.
            String actionName = "ThirdPartyBind";
            JSONObject paras = new JSONObject();
            paras.put("userName", userName);
            paras.put("userPassword", userPassword);
            paras.put("loginType", loginType);
            paras.put("thirdPartyuserID", thirdPartyuserID);
            paras.put("accessToken", accessToken);
            paras.put("unBind", unBind);
            doAction(actionName, paras, callBack);
        } catch (JSONException e) {

        }
    }

    /**
     * Runs SetUserInfo before forwarding the message, so the caller's callback already sees the
     * updated UserInfo. callBack must be non-null, because it is invoked for every reply.
     */
    private ServerActionCallBack KeepUserInfo(final ServerActionCallBack callBack) {
        return new ServerActionCallBack() {
            @Override
            public void Callback(ServerResultMsg msg) {
                SetUserInfo(msg);
                callBack.Callback(msg);
            }
        };
    }

    private void SetUserInfo(ServerResultMsg msg) {
        try {
            // Only returnCode 0 replaces UserInfo. A failed reply keeps whatever was stored
            // before, and a reply that fails to parse is logged and also leaves it unchanged.
            if (msg.returnCode == 0) {
                UserInfo = com.Belvaren.Model.UserInfo.DeserializeFromJsonStr(msg.returnObjs);
            }
        } catch (JSONException e) {
            Log.e("UserService", "userInfo DeserializeFromJsonStr error: " + msg.returnObjs);
        }
    }

    private void doAction(String actionName, JSONObject paras, ServerActionCallBack callBack) {
        try {
            // These puts come after the caller's own, so any same-named key set by the caller is
            // replaced. The locale travels under the key local.
            paras.put("udid", new SysUtils().getOpenUDID());
            paras.put("gameName", configs.gameName);
            paras.put("clientType", configs.clientType.toString());
            paras.put("local", configs.locale.toString());
            paras.put("releaseChannel", configs.releaseChannel.toString());
            // A new ServerAction is created for each request and posts to the fixed server address
            // in PPConfigs. If building or sending throws, the exception is swallowed and the
            // callback is not called.
            ServerAction action = new ServerAction();
            action.DoAction(PPConfigs.PP_SERVER_URL, actionName, paras, callBack);
        } catch (Exception e) {
        }
    }

    public void showLoginUI(final ServerActionCallBack callback) {
        // Reads the configs from PPServiceManager rather than the configs field, so this path
        // works even on an instance built without configs.
        final PPConfigs pc = PPServiceManager.GetInstance().GetPPConfigs();
        // The WebView is created and laid out on the UI thread of the configured activity;
        // showLoginUI itself returns before the page appears.
        pc.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final WebViewPlugin webviewPlugin = new WebViewPlugin();
                    DisplayMetrics dm = new DisplayMetrics();
                    pc.context.getWindowManager().getDefaultDisplay().getMetrics(dm);

                    Rect rect = new Rect();
                    View view = pc.context.getWindow().getDecorView();
                    view.getWindowVisibleDisplayFrame(rect);
                    // The height leaves out the area above the visible frame. For example, a
                    // 1920-pixel display with a frame top of 72 gives a 1848-pixel view, while the
                    // width is the full display width.
                    int height = dm.heightPixels - rect.top;
                    int width = dm.widthPixels;


                    //设置js接口
                    setWebClient(webviewPlugin, callback);


                    //描述显示视图的大小
                    webviewPlugin.ResetLayout(width, height, 0, 0);
                    //显示
                    webviewPlugin.show();

                    // The bridge was installed before this load, so the page can call it as soon
                    // as its script runs.
                    StringBuilder sb = new StringBuilder();
                    sb.append(PPConfigs.PP_LoginWebUrl).append("?")
                            .append("gameName=").append(pc.gameName)
                            .append("&").append("udid=").append(new SysUtils().getOpenUDID())
                            .append("&").append("locale=").append(pc.locale)
                            .append("&").append("clientType=").append(pc.clientType);
                    String url = sb.toString();
                    //载入登陆的URL
                    Log.v("loginUI", "OpenWebView url:" + url);
                    webviewPlugin.loadUrl(url);
                    Log.v("loginUI", "OpenWebView finish");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("loginUI", "OpenWebView :" + ex.toString());
                }
            }

            @SuppressLint("JavascriptInterface")
            private void setWebClient(final WebViewPlugin webviewPlugin, final ServerActionCallBack callback) {
                // Exposes loginGame to the page's script under the name droid. The page passes a
                // serialized ServerResultMsg, which, as in KeepUserInfo, is stored when successful
                // before the callback runs; the web view then closes.
                webviewPlugin.webView.addJavascriptInterface(new Object() {
                    @JavascriptInterface
                    public void loginGame(String json) {
                        try {
                            ServerResultMsg msg = ServerResultMsg.DeserializeFromJsonStr(json);
                            SetUserInfo(msg);
                            callback.Callback(msg);
                            webviewPlugin.close();
                        } catch (JSONException e) {
                            Log.e("loginUI", "login callback msg DeserializeFromJsonStr error: json:" + json);
                        }

                    }
                }, "droid");

                // Keeps every navigation inside this WebView. Loading the URL here and returning
                // true stops the system from handing the link to another app.
                webviewPlugin.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
            }
        });
    }


}
