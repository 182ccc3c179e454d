/* Stand-in for the channel login-and-payment SDK (outside code that no registry serves). */
package com.zqhy.sdk.platform;

import android.app.Activity;
import android.util.Log;

import com.zqhy.sdk.callback.ExitCallBack;
import com.zqhy.sdk.callback.InitCallBack;
import com.zqhy.sdk.callback.LoginCallBack;
import com.zqhy.sdk.callback.PayCallBack;
import com.zqhy.sdk.callback.ReLoginCallBack;
import com.zqhy.sdk.model.GameDataParams;
import com.zqhy.sdk.model.PayParams;
import com.zqhy.sdk.ui.FloatWindowManager;

import java.util.UUID;

/**
 * The SDK's entry, with no screens and no server: it answers at once, as if the player acted on its
 * screens. Payment answers unpaid.
 */
public class BtGameSDKApi {
    private static final BtGameSDKApi instance = new BtGameSDKApi();
    private boolean logger;
    private boolean started;
    private boolean paid;
    private int accounts;
    private ReLoginCallBack reLoginCallBack;
    /** The last payment and role data that the game handed in. */
    public PayParams lastPayParams;
    public GameDataParams lastGameData;

    public static BtGameSDKApi getInstance() {
        return instance;
    }

    public void setLogger(boolean on) {
        logger = on;
    }

    public void setFloatWindowLogger(boolean on) {
        FloatWindowManager.setLogger(on);
    }

    public void init(Activity activity, int appId, String appKey, InitCallBack callBack) {
        log("init appId=" + appId);
        started = appId > 0 && appKey != null && !appKey.isEmpty();
        if (started) {
            callBack.onInitSuccess();
        } else {
            callBack.onInitFailure("invalid app id or app key");
        }
    }

    public void registerReLoginCallBack(ReLoginCallBack callBack) {
        reLoginCallBack = callBack;
    }

    /**
     * The player chooses "switch account" in the floating window.
     */
    public void switchAccount() {
        log("switch account");
        if (reLoginCallBack != null) {
            reLoginCallBack.onReLogin();
        }
    }

    /**
     * Signs in a new account each time, as if the player did so on the login screen.
     */
    public void login(Activity activity, LoginCallBack callBack) {
        log("login");
        if (!started) {
            callBack.onLoginFailure("SDK not initialised");
            return;
        }
        accounts++;
        callBack.onLoginSuccess(String.valueOf(100000 + accounts), "player" + accounts, UUID.randomUUID().toString());
    }

    public void pay(Activity activity, PayParams params, PayCallBack callBack) {
        log("pay order=" + params.extendsinfo + " amount=" + params.amount);
        lastPayParams = params;
        if (params.username == null || params.token == null) {
            callBack.onPayFailure("not logged in");
        } else if (params.amount < 1) {
            callBack.onPayFailure("amount below 1");
        } else if (paid) {
            callBack.onPaySuccess("paid");
        } else {
            callBack.onPayFailure("unpaid");
        }
    }

    public void exit(Activity activity, int appSecret, ExitCallBack callBack, Object extra) {
        log("exit");
        callBack.onExit();
    }

    public void submitGameData(GameDataParams params) {
        log("game data op=" + params.op + " server=" + params.serverid + " role=" + params.role_id);
        lastGameData = params;
    }

    private void log(String message) {
        if (logger) {
            Log.d("BtGameSDK", message);
        }
    }
}
