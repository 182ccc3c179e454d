/* Stand-in for the channel login-and-payment SDK (outside code that no registry serves). */
package com.zqhy.sdk.callback;

public interface InitCallBack {
    void onInitSuccess();

    void onInitFailure(String message);
}
