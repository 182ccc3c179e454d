/* Stand-in for the channel login-and-payment SDK (outside code that no registry serves). */
package com.zqhy.sdk.ui;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's floating window, reduced to its state: shown, hidden or destroyed.
 */
public class FloatWindowManager {
    public static final String SHOWN = "shown", HIDDEN = "hidden", DESTROYED = "destroyed";
    private static FloatWindowManager instance;
    private static boolean logger;
    private String state = HIDDEN;

    public static synchronized FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public static void setLogger(boolean on) {
        logger = on;
    }

    public String getState() {
        return state;
    }

    public void showFloat() {
        setState(SHOWN);
    }

    public void hideFloat() {
        setState(HIDDEN);
    }

    public void destroyFloat() {
        setState(DESTROYED);
    }

    private void setState(String state) {
        this.state = state;
        if (logger) {
            Log.d("FloatWindow", state);
        }
    }
}
