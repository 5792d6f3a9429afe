/*
 * Robolectric tests for the tracking pipeline. Each test launches the game against a GameHost
 * server and waits until the active user is registered. It then records events through the track
 * API, advances simulated time with passSeconds, and reads what the server received. Under the
 * upload interval nothing arrives; past it each event arrives once. Two tests stop the server to
 * show that pending events survive a failed upload, or a pause and relaunch, until the server is
 * back on the same port.
 */
package com.norvolio.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvolio.GameHost;
import com.norvolio.account.AEAccount;
import com.norvolio.base.AEGame;
import com.norvolio.games.candyheros.AppActivity;
import com.norvolio.track.api.DTCoin;
import com.norvolio.track.api.DTPay;
import com.norvolio.track.api.DTUser;
import com.norvolio.track.util.DTLogUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Events recorded through track/api as the game makes them, queued per player by DTAgent and
 * uploaded to the data-tracking stand-in every upload interval (AppActivity sets 10 s).
 */
@RunWith(RobolectricTestRunner.class)
public class DTAgentTest {

    private GameHost mHost;
    private ActivityController<AppActivity> mController;

    @Before
    public void setUp() throws Exception {
        mHost = new GameHost();
        mController = GameHost.launch();
        // Tests start only once the active user is registered, so AEAccount.getCurActiveAccountID
        // gives the ID that the uploaded events carry.
        GameHost.await(() -> AEGame.getInstance().getCurActiveUser().isRegisteredUser());
    }

    @After
    public void tearDown() {
        // Ends each test's game before the server goes down; the third test relaunches and
        // replaces mController, so this closes the new activity.
        mController.pause().stop().destroy();
        mHost.server.stop();
    }

    /**
     * Advances simulated time one second per step and sleeps 30 ms after each, then 300 ms at the
     * end; passSeconds(12) gives 12 simulated seconds and 12 × 30 + 300 = 660 ms of real waiting.
     */
    private static void passSeconds(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            GameHost.pass(Duration.ofSeconds(1));
            Thread.sleep(30);
        }
        Thread.sleep(300);
    }

    /**
     * Counts received events that begin with prefix; an empty server list gives 0.
     */
    private int eventsStartingWith(String prefix) {
        int count = 0;
        for (String event : mHost.server.getTrackEvents()) {
            if (event.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void eventsReachTheServerAfterTheUploadInterval() throws Exception {
        String playerId = AEAccount.getCurActiveAccountID();
        DTUser.login();
        DTCoin.gainCoin("5", "105", "chest", "quest", "daily");
        DTUser.setLevel("7");
        DTPay.paySuccess("order-1", "com.norvolio.canderland.gems.10", "GooglePlay", "10", "");
        // An account with no player: the checks below show its data is dropped rather than queued
        // or sent.
        DTAgent.getInstance().pushTrackData("Guest:nobody", "Login", "Unknown=1");

        // 3 simulated seconds is under the upload interval, so the server must still have nothing.
        passSeconds(3);
        assertEquals(0, mHost.server.getTrackEvents().size());
        // 3 + 9 = 12 seconds passes the interval, so one upload should carry the queued events.
        passSeconds(9);
        GameHost.await(() -> mHost.server.getTrackEvents().size() >= 4);

        // Each event reads as its name, '?', then query fields that start with the package and the
        // player's ID.
        String prefix = "PackageId=com.norvolio.games.candyheros&UserId=" + playerId + "&";
        assertEquals(1, eventsStartingWith("Login?" + prefix + "Lang="));
        assertEquals(1, eventsStartingWith("CoinItem?" + prefix + "Lang="));
        // %3A is a percent-encoded ':', so the first gainCoin arguments arrive as 5:105:chest.
        assertTrue(mHost.server.getTrackEvents().stream().anyMatch(e -> e.contains("GainCoin=5%3A105%3Achest")));
        // The level set before the payment rides along on the Pay event.
        assertTrue(mHost.server.getTrackEvents().stream().anyMatch(e -> e.startsWith("Pay?") && e.contains("&Level=7")));
        assertTrue(mHost.server.getTrackEvents().stream().noneMatch(e -> e.contains("Unknown=1")));
        assertNull(DTAgent.getInstance().getPlayerWithAccount("Guest:nobody"));

        // Sent data leaves the queue: nothing is sent twice.
        passSeconds(12);
        assertEquals(1, eventsStartingWith("Login?"));
    }

    @Test
    public void eventStaysQueuedWhileServerIsDown() throws Exception {
        // The port is kept so the restarted server listens where the game uploads.
        int port = mHost.server.getPort();
        mHost.server.stop();
        DTCoin.lostCoin("3", "97", "shop", "buy", "booster");
        // 12 seconds pass the interval, so an upload is tried against the stopped server.
        passSeconds(12);
        // The player hears of the failed upload and keeps the event.
        GameHost.await(() -> ShadowLog.getLogsForTag(DTLogUtil.LOG_TAG).stream()
                .anyMatch(l -> l.msg.startsWith("Keep for next upload")));

        mHost.server.start(port);
        // The next interval after the restart sends the kept event exactly once.
        passSeconds(12);
        GameHost.await(() -> eventsStartingWith("CoinItem?") == 1);
    }

    @Test
    public void pendingEventsSavedOnPauseAreSentAfterRestart() throws Exception {
        int port = mHost.server.getPort();
        mHost.server.stop();
        DTUser.setName("Hero");
        // 2 seconds is under the interval, so the name event is still pending when the activity is
        // torn down.
        passSeconds(2);
        // Pausing saves the pending event, and the relaunch below must send it from that saved
        // state.
        mController.pause().stop().destroy();

        mHost.server.start(port);
        mController = GameHost.launch();
        passSeconds(12);
        GameHost.await(() -> mHost.server.getTrackEvents().stream().anyMatch(e -> e.contains("UserName=Hero")));
    }
}
