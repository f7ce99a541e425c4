/*
 * Declares the account operations a client can request: registration, password login and changes,
 * third-party login and binding, email binding, login verification, device-id login and captcha
 * retrieval. Every operation except GetUDID returns nothing and reports its outcome later through
 * a ServerActionCallBack, so callers must continue their flow inside that callback rather than
 * after the call returns.
 */
package com.Belvaren.Service.InterFace;

/**
 * In UserService, GetUDID returns the same device identifier that every server request carries, so
 * callers can match local and server-side records.
 */
public interface IUserService {

    //用户注册
    void RegistUser(String userName, String userPassword, String selGsId, String captchaChallenge, String captchaResponse, ServerActionCallBack callBack);

    //用户登录
    void LoginGame(String userName, String password, ServerActionCallBack callBack);

    //帐号密码改变
    void ChangPassword(String userName, String password, String newPassword, ServerActionCallBack callBack);

    //忘记密码
    void ForgetPwd(String userName, ServerActionCallBack callBack);

    //第三方用户ID登录
    void LoginGameByThirdParty(String thirdPartyuserID, String loginType, String accessToken, ServerActionCallBack callback);

    //用户第三方帐号绑定APP帐号
    void ThirdPartyBind(String userName, String userPassword, String loginType, String thirdPartyuserID,
                        String accessToken, String unBind, ServerActionCallBack callback);

    //绑定邮件
    void BindEmail(String userName, String password, String newEmail, ServerActionCallBack callBack);

    //检测绑定邮件
    void CheckEmailBinded(String userName, ServerActionCallBack callBack);

    //验证登录
    void VerifyLogin(ServerActionCallBack callBack);

    //用udid登录
    void LoginGameByudid(ServerActionCallBack callBack);

    //检查用户是否绑定过手机号码或者或用户名密码
    void CheckGameActivatedBydefaultUdid(ServerActionCallBack callBack);

    //获取验证码

    void GetCaptcha(ServerActionCallBack callBack);

    //获取UDID
    String GetUDID();


}
