/*
 * Runs a sample game Activity under Robolectric and walks it through one session: startup, login,
 * server choice and role creation, a payment and exit. It prints each answer and the floating
 * window's state. The Activity forwards each lifecycle step to MiYuGame after calling super. The
 * server is started before login, and the role calls use the uid held in MiYuGame.strUid, so they
 * follow login.
 */
package com.app.yjy.game;

import android.app.Activity;
import android.os.Bundle;

import com.miyu.game.server.MiYuServer;
import com.zqhy.sdk.platform.BtGameSDKApi;
import com.zqhy.sdk.ui.FloatWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The host's part: a game Activity that calls MiYuGame, printing each answer. mvn -q test -Dtest=ExampleGame */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The listener given here is what MiYuGame calls when the player is logged out.
            MiYuGame.onCreate(this, () -> System.out.println("logout: the game returns to its login screen"));
        }

        @Override
        protected void onResume() {
            super.onResume();
            MiYuGame.onResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            MiYuGame.onPause(this);
        }

        @Override
        protected void onStop() {
            super.onStop();
            MiYuGame.onStop(this);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            MiYuGame.onDestroy(this);
        }
    }

    @Test
    public void play() throws Exception {
        // The setup call runs create, start and resume, so the first state printed is the one
        // after onResume.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        MiYuServer.start(game);
        System.out.println("float window after onResume: " + FloatWindowManager.getInstance(game).getState());

        MiYuGameTest.Answer login = new MiYuGameTest.Answer();
        MiYuGame.login(game, login);
        System.out.println("login: " + login.await());

        MiYuGame.selectServer(game, MiYuGame.strUid, "7", "S7", "demo", "", MiYuGame.SELECTSERVER);
        // The creation time is in seconds, from milliseconds divided by 1000.
        MiYuGame.createRole(game, MiYuGame.strUid, "7", "S7", "42", "hero", "1", "guild", "demo", "mage", "0",
                "0", "", MiYuGame.CREATEROLE, System.currentTimeMillis() / 1000, 0L);
        // Reports go out on worker threads; this waits until both have reached the server.
        MiYuGameTest.awaitTrue(() -> MiYuServer.REPORTS.size() >= 2);
        System.out.println("server reports: " + MiYuServer.REPORTS);
        System.out.println("SDK role data op: " + BtGameSDKApi.getInstance().lastGameData.op);

        MiYuGameTest.Answer pay = new MiYuGameTest.Answer();
        MiYuGame.pay(game, MiYuGame.strUid, "demo-order", 600, "gem60", "60 gems", "Gems", "60", "0", 1, "guild",
                "42", "hero", "7", "S7", "", "0", "demo", pay);
        // The SDK's paid flag is off here, so this prints failure.
        System.out.println("pay (the SDK stand-in answers unpaid): " + pay.await());

        MiYuGame.exitGame(game, () -> System.out.println("exitGame: the game saves and leaves"));
        System.out.println("activity finishing: " + game.isFinishing());
        // Drives the remaining lifecycle steps so that onDestroy reaches MiYuGame.
        controller.pause().stop().destroy();
        System.out.println("float window after onDestroy: " + FloatWindowManager.getInstance(game).getState());
    }
}
