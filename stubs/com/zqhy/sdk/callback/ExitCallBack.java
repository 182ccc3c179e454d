/* Stand-in for the channel login-and-payment SDK (outside code that no registry serves). */
package com.zqhy.sdk.callback;

public interface ExitCallBack {
    void onExit();

    void onContinueGame();

    void onCancel();
}
