package com.miyu.game.lib.callback;

/**
 * The game's callback for login, account switch and payment answers.
 */
public interface MiYuGameCallback {
    void onMiYuGameSucess(String result);

    void onMiYuGameFailure();

    void onMiYuGameCancel();
}
