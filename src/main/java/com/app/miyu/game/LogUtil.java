/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.app.miyu.game;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "MiYuGame";

    public static void showLog(String msg) {
        Log.d(TAG, msg);
    }
}
