/* Stand-in for the channel login-and-payment SDK (outside code that no registry serves). */
package com.zqhy.sdk.callback;

public interface PayCallBack {
    void onPaySuccess(String message);

    void onPayFailure(String message);

    void onPayCancel();
}
