/*
 * Callbacks for account requests: login, registration, password change and recovery, email and
 * third-party binding, captcha fetch and check, login verification, and the default-udid
 * activation check. Each one receives the server result plus an extra object whose type the
 * interface leaves open.
 */
package com.Belvaren.Service.Listener;

import com.Belvaren.Model.ServerResultMsg;

public interface UserServiceListener {
	void OnLoginComplete(ServerResultMsg result , Object obj);
	
	void OnChangePaswordComplete(ServerResultMsg result , Object obj);
	
	void OnBindEmailComplete(ServerResultMsg result , Object obj);

	void OnBindUserNanmeAndPwdComplete(ServerResultMsg result , Object obj);
	
	void OnRegistUserComplete(ServerResultMsg result , Object obj);
	
	void OnVerifyLoginComplete(ServerResultMsg result , Object obj);

	void OnThirdPartyBindComplete(ServerResultMsg result , Object obj);

	void OnCheckEmailBindedComplete(ServerResultMsg result , Object obj);

	void OnForgetPwdComplete(ServerResultMsg result , Object obj);

	void OnGetCaptchaComplete(ServerResultMsg result , Object obj);

	void OnCheckCaptchaComplete(ServerResultMsg result , Object obj);

	void OnCheckGameActivatedBydefaultUdidComplete(ServerResultMsg result , Object obj);
}
