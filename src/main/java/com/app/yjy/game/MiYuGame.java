/*
 * Connects the game to the BtGameSDKApi platform SDK and the Util helper through static entry
 * points for setup, login, payment, exit, role-data reporting and Activity lifecycle. Login goes
 * to the platform first, and the returned uid, token and username are then checked through
 * Util.checkLogin before the caller's callback hears the outcome. The platform username and token
 * are kept in static fields, so payment and data submission always use whatever the latest
 * platform login stored, and null before any login. Payment asks Util.getPayInfo for an order,
 * then opens the platform pay screen with that order id. onCreate initializes Util and the
 * platform SDK and links platform relogins to the game's logout listener.
 */
package com.app.yjy.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.app.miyu.game.LogUtil;
import com.miyu.game.lib.callback.MiYuGameCallback;
import com.miyu.game.lib.callback.MiYuGameExitCallback;
import com.miyu.game.lib.callback.MiYuGameLogoutListener;
import com.miyu.game.lib.util.Util;
import com.zqhy.sdk.callback.ExitCallBack;
import com.zqhy.sdk.callback.InitCallBack;
import com.zqhy.sdk.callback.PayCallBack;
import com.zqhy.sdk.callback.ReLoginCallBack;
import com.zqhy.sdk.model.GameDataParams;
import com.zqhy.sdk.model.PayParams;
import com.zqhy.sdk.platform.BtGameSDKApi;
import com.zqhy.sdk.ui.FloatWindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MiYuGame {
    /**
     * Action codes that line up by name with the submission entry points below; nothing in this
     * class reads them, and each submission method forwards its action argument unchanged.
     */
    public static final int SELECTSERVER = 1;
    public static final int CREATEROLE = 2;
    public static final int ENTERGAME = 3;
    public static final int LEVELCHANGE = 4;
    public static final int EXITGAME = 5;

    /**
     * These are written on every platform login success, before Util.checkLogin answers, so they
     * hold the new account even when that check then fails or is cancelled.
     */
    protected static String strUid;//用户ID
    protected static String strUsername;//用户名
    protected static String strToken;//用于发起支付请求效验token

    private static MiYuGameCallback loginCallback;

    /**
     * Does nothing; SDK setup happens in onCreate.
     */
    public static void init(Context context) {
    }

    public static void splash(Context mainActivity, boolean isFirst) {

    }

    /**
     * Login and changeAccount share sdkLogin, so both follow the same platform-then-Util flow.
     */
    public static void login(Context context, MiYuGameCallback callback) {
        sdkLogin(context, callback);
    }

    /**
     * The context is cast to Activity, so passing any other Context type throws
     * ClassCastException.
     */
    private static void sdkLogin(final Context context, final MiYuGameCallback callback) {
        loginCallback = callback;
        BtGameSDKApi.getInstance().login((Activity) context, new com.zqhy.sdk.callback.LoginCallBack() {
            @Override
            public void onLoginSuccess(String uid, String userName, String token) {
                //登录成功
                Log.e("login-submitInfo", "uid=" + uid + "/userName=" + userName);
                strUid = uid;
                strUsername = userName;
                strToken = token;
                // The fifth argument is always an empty string here, and each of the three Util
                // outcomes is passed one-to-one to the caller's callback.
                Util.checkLogin(context, uid, token, userName, "", new MiYuGameCallback() {
                    @Override
                    public void onMiYuGameSucess(String result) {
                        Log.e("login-success", result);
                        callback.onMiYuGameSucess(result);
                    }

                    @Override
                    public void onMiYuGameFailure() {
                        Log.e("login-fail", "MiYuSDK-Fail");
                        callback.onMiYuGameFailure();
                    }

                    @Override
                    public void onMiYuGameCancel() {
                        Log.e("login-cancel", "MiYuSDK-cancel");
                        callback.onMiYuGameCancel();
                    }
                });

            }

            @Override
            public void onLoginFailure(String message) {
                //登录失败
                Log.e("login-fail", "失败原因：" + message);
                // The platform's failure message is only logged; the caller is told of the failure
                // with no reason.
                callback.onMiYuGameFailure();
            }

            @Override
            public void onLoginCancel() {
                //登录取消
                Log.e("login-fail", "登录取消");
                callback.onMiYuGameCancel();
            }
        });
    }

    /**
     * A successful account switch overwrites the stored uid, username and token that pay and data
     * submission read later.
     */
    public static void changeAccount(Context context, MiYuGameCallback callback) {
        sdkLogin(context, callback);
    }

    public static void pay(final Context context, final String uid, final String orderId, final int amount,
                           final String productId, final String productDesc, final String productName,
                           final String yuanbao, final String vip, final int level, final String partyName,
                           final String roleId, final String roleName, final String serverId,
                           final String serverName, final String content, final String balance,
                           final String gameName, final MiYuGameCallback callback) {
        // The full order details, including amount unchanged, go to Util first; its failure and
        // cancel are passed straight through, and only its success result is parsed below.
        Util.getPayInfo(context, uid, orderId, amount, productId, productDesc, productName, yuanbao, vip,
                level, partyName, roleId, roleName, serverId, serverName, content, balance, new MiYuGameCallback() {
                    @Override
                    public void onMiYuGameSucess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // optInt gives 0 when "result" is missing or not numeric, so only an
                            // explicit 1 goes on to the platform payment.
                            int code = object.optInt("result");
                            if (1 == code) {
                                object.optString("callback");
                                // The order id from the Util response becomes extendsinfo, which
                                // ties the platform payment to that order.
                                String payOrderId = object.optString("orderid");
                                PayParams payParams = new PayParams();
                                payParams.extendsinfo = payOrderId;
                                // Username and token come from the last successful platform login
                                // and are null if none has happened.
                                payParams.username = strUsername;
                                payParams.token = strToken;
                                payParams.serverid = serverId;
                                // Integer division drops the remainder: an amount of 1999 becomes
                                // 19, and any amount below 100 becomes 0.
                                payParams.amount = amount / 100;
                                payParams.role_id = roleId;
                                payParams.role_name = roleName;
                                payParams.product_name = productName;
                                payParams.servername = serverName;
                                BtGameSDKApi.getInstance().pay((Activity) context, payParams, new PayCallBack() {
                                    @Override
                                    public void onPaySuccess(String message) {
                                        //支付成功
                                        callback.onMiYuGameSucess("success");
                                    }

                                    @Override
                                    public void onPayFailure(String message) {
                                        //支付失败
                                        callback.onMiYuGameFailure();
                                    }

                                    @Override
                                    public void onPayCancel() {
                                        //支付取消
                                        callback.onMiYuGameCancel();
                                    }
                                });
                            } else {
                                callback.onMiYuGameFailure();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is treated the same as a result code other than 1:
                            // the caller gets onMiYuGameFailure.
                            e.printStackTrace();
                            callback.onMiYuGameFailure();
                        }
                    }

                    @Override
                    public void onMiYuGameFailure() {
                        callback.onMiYuGameFailure();
                    }

                    @Override
                    public void onMiYuGameCancel() {
                        callback.onMiYuGameCancel();
                    }
                });
    }

    /**
     * The app secret string must be a decimal int, otherwise Integer.parseInt throws
     * NumberFormatException before the platform exit dialog opens.
     */
    public static void exitGame(final Context context, final MiYuGameExitCallback callback) {
        //退出游戏
        String appSecret= Util.getAppSecret(context);
        BtGameSDKApi.getInstance().exit((Activity) context, Integer.parseInt(appSecret), new ExitCallBack() {
            // The game's exitGame callback runs first, then the Activity is finished and the
            // current process is killed, so nothing after killProcess runs.
            @Override
            public void onExit() {
                //退出
                callback.exitGame();
                //关闭Activity以及所在进程
                ((Activity)context).finish();
                Toast.makeText(context, "退出", Toast.LENGTH_SHORT).show();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            // Neither continuing nor cancelling notifies the caller; the game simply keeps
            // running.
            @Override
            public void onContinueGame() {
                //继续游戏

            }

            @Override
            public void onCancel() {
                //不退出

            }
        }, null);
    }

    /**
     * 提交数据
     */
    public static void selectServer(Context context, String uid, String serviceid, String serviceName,
                                    String gameName, String ext, int action) {
        LogUtil.showLog("母包 selectServer");
        // The literal "NULL" is sent for every role field and 0 for both times; since "NULL" fails
        // the digit check in sdkSubmitInfo, the platform receives role id 0 for a server
        // selection.
        submitData(context, uid, serviceid, serviceName, "NULL", "NULL", "NULL", "NULL", "NULL", "NULL", "NULL",
                "NULL", ext, action, 0L, 0L);
    }

    /**
     * createRole, enterGame, levelChange and the long exitGame overload have the same body, so
     * what the platform records depends only on the action value the caller supplies.
     */
    public static void createRole(Context context, String uid, String serviceid, String serviceName, String roleId,
                                  String roleName, String level, String partyName,
                                  String gameName, String roleType, String vip,
                                  String gamemoney, String ext, int action, long roleCTime, long rolechangeTime) {
        LogUtil.showLog("母包 exitGame");
        submitData(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName, roleType, vip,
                gamemoney, ext, action, roleCTime, rolechangeTime);
    }

    public static void enterGame(Context context, String uid, String serviceid, String serviceName, String roleId,
                                 String roleName, String level, String partyName,
                                 String gameName, String roleType, String vip,
                                 String gamemoney, String ext, int action, long roleCTime, long rolechangeTime) {
        LogUtil.showLog("母包 exitGame");
        submitData(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName, roleType, vip,
                gamemoney, ext, action, roleCTime, rolechangeTime);
    }

    /**
     * Builds the platform game-data report from the stored login username and token plus the
     * server and role given, converting the string ids to numbers.
     */
    private static void sdkSubmitInfo(String serverId, String serverName, String roleName,
                                      int submitOpt, String roleId) {
        GameDataParams gdp = new GameDataParams();
        gdp.setUsername(strUsername);
        gdp.setToken(strToken);
        // Only a non-empty string of ASCII digits is parsed. Anything else uses the fallback
        // value. A server id beyond int range, such as "3000000000", still makes
        // Integer.parseInt throw.
        String pattern = "^\\d+$";
        // For example, serverId "12" gives server id 12, while "", "s12" or null gives 1.
        if (null != serverId && "null" != serverId && serverId.matches(pattern)) {
            gdp.setServerid(Integer.parseInt(serverId));
        } else {
            gdp.setServerid(1);
        }
        gdp.setServername(serverName);
        if (null != roleId && "null" != roleId && roleId.matches(pattern)) {
            gdp.setRole_id(Long.parseLong(roleId));
        } else {
            // Role id 0 is the fallback when roleId is not all digits.
            gdp.setRole_id(0L);
        }
        gdp.setRole_name(roleName);
        // The op is the action code unchanged, for example 3 for an ENTERGAME call.
        gdp.setOp(submitOpt);
        // Game level is always sent as 0; the level string taken by the public methods never
        // reaches this method.
        gdp.setGame_level(0);
        BtGameSDKApi.getInstance().submitGameData(gdp);
    }

    public static void levelChange(Context context, String uid, String serviceid, String serviceName, String roleId,
                                   String roleName, String level, String partyName,
                                   String gameName, String roleType, String vip,
                                   String gamemoney, String ext, int action, long roleCTime, long rolechangeTime) {
        LogUtil.showLog("母包 exitGame");
        submitData(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName, roleType, vip,
                gamemoney, ext, action, roleCTime, rolechangeTime);
    }

    public static void exitGame(Context context, String uid, String serviceid, String serviceName, String roleId,
                                String roleName, String level, String partyName,
                                String gameName, String roleType, String vip,
                                String gamemoney, String ext, int action, long roleCTime, long rolechangeTime) {
        LogUtil.showLog("母包 exitGame");
        submitData(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName, roleType, vip,
                gamemoney, ext, action, roleCTime, rolechangeTime);
    }

    /**
     * Reports to Util.repUserInfo first and then to the platform, with the same action code and
     * server and role ids going to both.
     */
    private static void submitData(Context context, String uid, String serviceid, String serviceName, String roleId,
                                   String roleName, String level, String partyName,
                                   String gameName, String roleType, String vip,
                                   String gamemoney, String ext, int action, long roleCTime, long rolechangeTime) {
        Util.repUserInfo(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, vip, ext,
                roleCTime, rolechangeTime, action);
        // Only server id, server name, role name, action and role id reach the platform report.
        sdkSubmitInfo(serviceid, serviceName, roleName, action, roleId);
    }

    /**
     * The floating window is hidden on pause and stop and shown on resume, so it stays visible
     * only while the Activity is in the foreground.
     */
    public static void onPause(Context context) {
        FloatWindowManager.getInstance(context).hideFloat();
    }

    public static void onResume(Context context) {
        FloatWindowManager.getInstance(context.getApplicationContext()).showFloat();
    }

    public static void onStart(Context context) {
    }

    public static void onStop(Context context) {
        FloatWindowManager.getInstance(context.getApplicationContext()).hideFloat();
    }

    public static void onNewIntent(Intent intent, Context context) {
    }

    public static void onRestart(Context context) {
    }

    /**
     * Util.init runs before the app id and key are read from Util for the platform init call
     * below.
     */
    public static void onCreate(final Context context, final MiYuGameLogoutListener listener) {
        /**
         * 初始化SDK（传入平台对应的appid和appkey）
         */
        Util.init(context);
        BtGameSDKApi.getInstance().setLogger(true);//显示日志
        BtGameSDKApi.getInstance().setFloatWindowLogger(true);//显示悬浮球日志
        // The context must be an Activity, and the app id must be a decimal int, or
        // Integer.parseInt throws NumberFormatException.
        BtGameSDKApi.getInstance().init(((Activity) context), Integer.parseInt(Util.getAppId(context)), Util.getAppKey(context), new InitCallBack() {
            @Override
            public void onInitSuccess() {
                //初始化成功
                Log.e("init-success", "初始化成功");
                // The relogin callback is registered only after a successful init; each later
                // platform relogin is reported to the game as a logout. If init fails, the failure
                // is only shown and logged, and the listener is never registered.
                BtGameSDKApi.getInstance().registerReLoginCallBack(new ReLoginCallBack() {
                    @Override
                    public void onReLogin() {
                        //重新登录时通知游戏已登出
                        listener.onLogoutSuccess();
                    }
                });
            }

            @Override
            public void onInitFailure(String message) {
                //初始化失败
                Toast.makeText(context, "初始化失败\n失败原因：" + message, Toast.LENGTH_SHORT).show();
                Log.e("init-info", "初始化失败\n失败原因：" + message);
            }
        });
    }

    public static void onBackPressed(Context context) {
    }

    /**
     * Destroys the floating window, unlike onPause and onStop, which only hide it.
     */
    public static void onDestroy(Context context) {
        FloatWindowManager.getInstance(context.getApplicationContext()).destroyFloat();
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }
}
