/*
 * Checks MiYuGame end to end under Robolectric, against the in-process server and the SDK class.
 * It reads callback answers, the reports the server kept and the parameters the SDK last received.
 * Before each test a fresh Activity is built, the server is started once, and MiYuGame.onCreate
 * registers a listener that counts logouts. The server's report list and the SDK instance are
 * static, so tests take a count or reference first and compare against it rather than against
 * zero.
 */
package com.app.yjy.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.miyu.game.lib.callback.MiYuGameCallback;
import com.miyu.game.lib.util.Util;
import com.miyu.game.server.MiYuServer;
import com.zqhy.sdk.callback.InitCallBack;
import com.zqhy.sdk.model.GameDataParams;
import com.zqhy.sdk.model.PayParams;
import com.zqhy.sdk.platform.BtGameSDKApi;
import com.zqhy.sdk.ui.FloatWindowManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MiYuGameTest {
    private Activity activity;
    private int logouts;

    /** Records the game's callback answers as "success:body", "failure" or "cancel". */
    static class Answer implements MiYuGameCallback {
        /**
         * Null until a callback arrives; a later callback overwrites it.
         */
        String value;

        public void onMiYuGameSucess(String result) {
            value = "success:" + result;
        }

        public void onMiYuGameFailure() {
            value = "failure";
        }

        public void onMiYuGameCancel() {
            value = "cancel";
        }

        /**
         * Waits up to ten seconds for any answer and returns it.
         */
        String await() {
            awaitTrue(() -> value != null);
            return value;
        }
    }

    static void awaitTrue(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Util posts answers to the main looper, and under Robolectric those posted tasks run
            // only when the test thread idles it here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Checked once more after the loop, so a timeout fails the test instead of returning.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiYuServer.start(activity);
        MiYuGame.onCreate(activity, () -> logouts++);
    }

    private JSONObject login() throws Exception {
        Answer answer = new Answer();
        MiYuGame.login(activity, answer);
        String value = answer.await();
        assertTrue(value, value.startsWith("success:"));
        // Drops the prefix, leaving the server's JSON body.
        return new JSONObject(value.substring("success:".length()));
    }

    private String pay(int amount) {
        Answer answer = new Answer();
        MiYuGame.pay(activity, MiYuGame.strUid, "game-order-1", amount, "gem60", "60 gems", "Gems", "60", "1", 10,
                "guild", "42", "hero", "7", "S7", "", "0", "game", answer);
        return answer.await();
    }

    @Test
    public void startUpPassesSdkReLoginToLogoutListener() {
        BtGameSDKApi.getInstance().switchAccount();
        // Exactly one logout: the SDK's re-login reached the listener given to onCreate.
        assertEquals(1, logouts);
    }

    @Test
    public void loginAnswerFromServerReachesGame() throws Exception {
        JSONObject result = login();
        assertEquals(1, result.getInt("result"));
        assertEquals(MiYuGame.strUid, result.getString("uid"));
        assertEquals(MiYuGame.strUsername, result.getString("username"));
    }

    @Test
    public void loginRefusedBySdkOrServerFails() throws Exception {
        Field settings = Util.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((Properties) settings.get(null)).setProperty("server_url", "http://127.0.0.1:1/");
        Answer answer = new Answer();
        MiYuGame.login(activity, answer);
        assertEquals("failure", answer.await());

        // An app id of 0 and an empty key make init fail, so the SDK then refuses logins.
        BtGameSDKApi.getInstance().init(activity, 0, "", new InitCallBack() {
            public void onInitSuccess() {
            }

            public void onInitFailure(String message) {
            }
        });
        answer = new Answer();
        MiYuGame.changeAccount(activity, answer);
        // Read without waiting, since the SDK's refusal arrives before changeAccount returns.
        assertEquals("failure", answer.value);
    }

    @Test
    public void payEndsAsTheSdkAnswers() throws Exception {
        login();
        assertEquals("failure", pay(600));
        Field paid = BtGameSDKApi.class.getDeclaredField("paid");
        paid.setAccessible(true);
        // Turns on the SDK's paid flag; the finally block turns it off again so other tests see
        // unpaid payments.
        paid.set(BtGameSDKApi.getInstance(), true);
        try {
            assertEquals("success:success", pay(650));
        } finally {
            paid.set(BtGameSDKApi.getInstance(), false);
        }
        PayParams params = BtGameSDKApi.getInstance().lastPayParams;
        // The order id the SDK got starts with MY, as the server's order ids do, so it came from
        // the server.
        assertTrue(params.extendsinfo, params.extendsinfo.startsWith("MY"));
        // The 650 handed to pay arrives in the SDK as 6.
        assertEquals(6, params.amount);
        assertEquals(MiYuGame.strToken, params.token);
    }

    @Test
    public void payOrderRefusedByServerFails() throws Exception {
        login();
        PayParams before = BtGameSDKApi.getInstance().lastPayParams;
        // The server accepts only amounts matching [1-9]\d*, so 0 is refused and the game fails
        // before calling the SDK.
        assertEquals("failure", pay(0));
        assertTrue(before == BtGameSDKApi.getInstance().lastPayParams); // the SDK was not asked to pay
    }

    @Test
    public void exitRunsGameExitAndFinishes() {
        boolean[] exited = {false};
        MiYuGame.exitGame(activity, () -> exited[0] = true);
        assertTrue(exited[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleDataReachesServerAndSdk() {
        int reports = MiYuServer.REPORTS.size();
        // The role id 3000000000 is above the int range; the server gets the text unchanged and
        // the SDK gets a long.
        MiYuGame.createRole(activity, "u1", null, "S7", "3000000000", "hero", "1", "guild", "game", "mage", "0",
                "0", "", MiYuGame.CREATEROLE, 1L, 1L);
        awaitTrue(() -> MiYuServer.REPORTS.size() > reports);
        Map<String, String> report = MiYuServer.REPORTS.get(reports);
        assertEquals("2", report.get("action"));
        assertEquals("3000000000", report.get("roleid"));
        GameDataParams data = BtGameSDKApi.getInstance().lastGameData;
        assertEquals(3000000000L, data.role_id);
        assertEquals(MiYuGame.CREATEROLE, data.op);

        MiYuGame.selectServer(activity, "u1", "s-seven", "S7", "game", "", MiYuGame.SELECTSERVER);
        awaitTrue(() -> MiYuServer.REPORTS.size() > reports + 1);
        report = MiYuServer.REPORTS.get(reports + 1);
        assertEquals("1", report.get("action"));
        // selectServer carries no role, which is reported as the text NULL.
        assertEquals("NULL", report.get("roleid"));
        data = BtGameSDKApi.getInstance().lastGameData;
        // The non-numeric server id s-seven is expected to arrive in the SDK as 1.
        assertEquals(1, data.serverid);
        assertEquals(0L, data.role_id);
    }

    @Test
    public void lifecycleDrivesFloatWindow() {
        FloatWindowManager window = FloatWindowManager.getInstance(activity);
        MiYuGame.onResume(activity);
        // onResume shows the window, onPause hides it and onDestroy destroys it; getInstance gives
        // the same object each time.
        assertEquals(FloatWindowManager.SHOWN, window.getState());
        MiYuGame.onPause(activity);
        assertEquals(FloatWindowManager.HIDDEN, window.getState());
        MiYuGame.onDestroy(activity);
        assertEquals(FloatWindowManager.DESTROYED, window.getState());
    }
}
