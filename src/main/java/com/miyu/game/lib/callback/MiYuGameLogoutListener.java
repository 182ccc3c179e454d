package com.miyu.game.lib.callback;

/**
 * Tells the game that the player has been logged out (the SDK asked for a re-login).
 */
public interface MiYuGameLogoutListener {
    void onLogoutSuccess();
}
