/* Stand-in for the channel login-and-payment SDK (outside code that no registry serves). */
package com.zqhy.sdk.callback;

public interface LoginCallBack {
    void onLoginSuccess(String uid, String userName, String token);

    void onLoginFailure(String message);

    void onLoginCancel();
}
