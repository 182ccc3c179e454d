package com.miyu.game.lib.callback;

/**
 * Runs the game's own exit work once the player confirms leaving.
 */
public interface MiYuGameExitCallback {
    void exitGame();
}
