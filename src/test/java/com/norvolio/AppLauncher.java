package com.norvolio;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import com.norvolio.games.candyheros.AppActivity;

/**
 * The start command (README): starts the game-server and billing stand-ins, launches AppActivity
 * as the launcher would, lets a minute pass, then pauses and destroys it. Its name doesn't end in
 * Test, so the normal suite skips it: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        GameHost host = new GameHost();
        ActivityController<AppActivity> controller = GameHost.launch();
        for (int second = 0; second < 60; second++) {
            GameHost.pass(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        AppActivity.queryStoreInfo();
        GameHost.pass(Duration.ofSeconds(1));
        Thread.sleep(500);
        GameHost.idle();
        controller.pause().stop().destroy();
        GameHost.flushGLThread();
        host.server.stop();
    }
}
