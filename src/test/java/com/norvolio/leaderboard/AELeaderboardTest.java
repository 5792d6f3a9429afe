/*
 * Drives AELeaderboard against the local server that GameHost runs, with the six native success
 * and failure callbacks shadowed into a synchronized call list. setUp launches AppActivity, waits
 * for the guest user to register and keeps its account id; tests that need uploads first bind a
 * social account and wait for the BINDED state. otherPlayer writes other players' scores and
 * bindings straight to the server over HTTP. awaitCall polls the call list, and updateRequests
 * counts update requests in the leaderboard thread's log. GameHost.pass moves time forward, which
 * is how the timed re-uploads get triggered.
 */
package com.norvolio.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvolio.GameHost;
import com.norvolio.account.AEAccount;
import com.norvolio.base.AEGame;
import com.norvolio.config.AEBindState;
import com.norvolio.games.candyheros.AppActivity;
import com.norvolio.leaderboard.cache.AELeaderboardCache;
import com.norvolio.leaderboard.thread.AELeaderboardThread;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/**
 * Score uploads and ranking queries through AELeaderboard as the game calls it, against the
 * leaderboard stand-in, with the native callbacks recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AELeaderboardTest.ShadowAELeaderboard.class)
public class AELeaderboardTest {

    @Implements(AELeaderboard.class)
    public static class ShadowAELeaderboard {
        /**
         * Synchronized because callbacks may be added from threads other than the test thread
         * while it reads the list.
         */
        static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected static void onQueryLeaderboardSelfSuccess(String id, String scores) { sCalls.add("SelfSuccess " + id + " " + scores); }

        @Implementation
        protected static void onQueryLeaderboardSelfFailure(String id) { sCalls.add("SelfFailure " + id); }

        @Implementation
        protected static void onQueryLeaderboardFriendSuccess(String id, String scores) { sCalls.add("FriendSuccess " + id + " " + scores); }

        @Implementation
        protected static void onQueryLeaderboardFriendFailure(String id) { sCalls.add("FriendFailure " + id); }

        @Implementation
        protected static void onQueryLeaderboardGlobalSuccess(String id, String scores) { sCalls.add("GlobalSuccess " + id + " " + scores); }

        @Implementation
        protected static void onQueryLeaderboardGlobalFailure(String id) { sCalls.add("GlobalFailure " + id); }
    }

    private GameHost mHost;
    private ActivityController<AppActivity> mController;
    private String mAccount;

    @Before
    public void setUp() throws Exception {
        // Static, so it is cleared before each test.
        ShadowAELeaderboard.sCalls.clear();
        mHost = new GameHost();
        mController = GameHost.launch();
        GameHost.await(() -> AEGame.getInstance().getCurActiveUser().isRegisteredUser());
        mAccount = AEAccount.getCurActiveAccount();
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        mHost.server.stop();
    }

    private void bindSocialAccount() throws Exception {
        AEAccount.bindSocialAccount("facebook", "fb-1", "token");
        // Binding completes asynchronously; as guestScoreStaysLocal shows, an unbound player's
        // scores stay local.
        GameHost.await(() -> AEGame.getInstance().getCurActiveUser().getBindState() == AEBindState.BINDED);
    }

    /** Another player's device talking to the same server. */
    private void otherPlayer(String query) throws Exception {
        // Reading the whole response makes sure the server has handled the request before the test
        // moves on.
        try (InputStream in = new URL(mHost.server.getBaseUrl() + query).openStream()) {
            in.readAllBytes();
        }
    }

    private String awaitCall(String prefix) throws Exception {
        GameHost.await(() -> ShadowAELeaderboard.sCalls.stream().anyMatch(c -> c.startsWith(prefix)));
        // Returns the first call with the prefix, so later matching calls are ignored unless the
        // list is cleared first.
        return ShadowAELeaderboard.sCalls.stream().filter(c -> c.startsWith(prefix)).findFirst().get();
    }

    /** Score uploads that were sent, as the leaderboard thread logs them. */
    private static long updateRequests(String logPrefix) {
        return ShadowLog.getLogsForTag(AELeaderboardThread.class.getName()).stream()
                .filter(l -> l.msg.startsWith(logPrefix) && l.msg.contains("/leaderboard/update?")).count();
    }

    private static List<String> idsOf(String list) throws Exception {
        JSONArray array = new JSONArray(list);
        List<String> ids = new ArrayList<String>();
        // Ranking payloads are JSON arrays of objects; only each id is kept, in payload order.
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    @Test
    public void boundPlayersScoreReachesServerAndRankComesBack() throws Exception {
        bindSocialAccount();
        // The rival's 300 ranks above the player's 120, so the player's rank comes back as 2.
        otherPlayer("/leaderboard/update?leaderboardid=lb1&userid=rival&dataid=20001&score=300");

        AELeaderboard.updateSelfScores("lb1", "120");
        // Waits until the server holds the upload before querying, so the rank reflects it.
        GameHost.await(() -> "120".equals(mHost.server.getScore("lb1", mAccount)));
        AELeaderboard.requestSelfScore("lb1");

        assertEquals("SelfSuccess lb1 {\"score\":\"120\",\"rank\":2}", awaitCall("SelfSuccess"));
        // The self query also leaves that rank in the cache for the account.
        assertEquals("2", AELeaderboardCache.getInstance().getUserRank("lb1", mAccount));
    }

    @Test
    public void rankingsAreMergedWithOwnScoreAndSorted() throws Exception {
        bindSocialAccount();
        otherPlayer("/leaderboard/update?leaderboardid=lb1&userid=rival&dataid=20001&score=300");
        otherPlayer("/leaderboard/update?leaderboardid=lb1&userid=loner&dataid=20002&score=90");
        // Binding rival's facebook id on the server puts rival in the friend ranking; loner stays
        // unbound and appears only in the global ranking.
        otherPlayer("/user/bind?appid=test&userid=facebook:rival&dataid=20001&sig=x");
        AELeaderboard.updateSelfScores("lb1", "120");
        GameHost.await(() -> mHost.server.getScore("lb1", mAccount) != null);
        AELeaderboard.requestSelfScore("lb1");
        awaitCall("SelfSuccess");

        AELeaderboard.requestGlobalRanking("lb1", mAccount, "all");
        String global = awaitCall("GlobalSuccess lb1 ");
        // The global ranking includes the player's own entry and sorts by score, highest first:
        // 300, 120, 90.
        assertEquals(List.of("rival", mAccount, "loner"), idsOf(global.substring("GlobalSuccess lb1 ".length())));
        // After the global query, a proxy for lb1 reports rank 2 for the player.
        assertEquals("2", new AELeaderBoardProxy(mController.get(), "lb1").getRankByAccount(mAccount));

        AELeaderboard.requestFriendRanking("lb1", mAccount);
        String friends = awaitCall("FriendSuccess lb1 ");
        assertEquals(List.of("rival", mAccount), idsOf(friends.substring("FriendSuccess lb1 ".length())));

        ShadowAELeaderboard.sCalls.clear();
        // The three-argument form gives back the same friend list string as the two-argument form.
        AELeaderboard.requestFriendRanking("lb1", mAccount, "all");
        assertEquals(friends, awaitCall("FriendSuccess lb1 "));
    }

    @Test
    public void failedUploadIsRecordedAndReUploadedOnceServerIsUp() throws Exception {
        bindSocialAccount();
        AELeaderboard.updateSelfScores("lb2", "1000");
        GameHost.await(() -> "1000".equals(mHost.server.getScore("lb2", mAccount)));
        int port = mHost.server.getPort();
        // Stopping the server makes the next upload fail; the port is kept so the server can come
        // back at the same address.
        mHost.server.stop();

        AELeaderboard.updateSelfScores("lb2", "6500");
        AELeaderboardUser user = AELeaderboardSDK.getInstance().getUserByAccount(mAccount);
        // The failed id is recorded on the SDK's in-memory user for this account.
        GameHost.await(() -> user.getUploadFailLeaderboardIDList().contains("lb2"));
        AELeaderboard.requestSelfScore("lb2");
        awaitCall("SelfFailure lb2");
        // The saved fail list is not read back as the cache list.
        GameHost.await(() -> new AELeaderboardUser(mController.get(), mAccount).getUploadFailLeaderboardIDList().contains("lb2"));
        assertTrue(new AELeaderboardUser(mController.get(), mAccount).getCacheLeaderboardIDList().isEmpty());

        mHost.server.start(port);
        // The server still has the older score; asking for it must not replace the unsent one.
        AELeaderboard.requestSelfScore("lb2");
        // The server's 1000 comes back with rank 1 while the unsent 6500 stays in the fail list.
        assertEquals("SelfSuccess lb2 {\"score\":\"1000\",\"rank\":1}", awaitCall("SelfSuccess lb2"));
        // Moving past ten seconds lets the re-upload run; after it the server holds 6500 and the
        // fail list is empty.
        GameHost.pass(Duration.ofSeconds(11));
        GameHost.await(() -> "6500".equals(mHost.server.getScore("lb2", mAccount)));
        GameHost.await(() -> user.getUploadFailLeaderboardIDList().isEmpty());
    }

    @Test
    public void refusedReUploadWaitsTenSeconds() throws Exception {
        bindSocialAccount();
        // The server refuses an update without a score.
        AELeaderboard.updateSelfScores("lb4", "");
        AELeaderboardUser user = AELeaderboardSDK.getInstance().getUserByAccount(mAccount);
        // The refused upload is recorded as failed, just like one to an unreachable server.
        GameHost.await(() -> user.getUploadFailLeaderboardIDList().contains("lb4"));

        GameHost.pass(Duration.ofSeconds(11));
        // After eleven seconds the retry is refused too, making two failures in the log.
        GameHost.await(() -> updateRequests("Leaderboard Request Failure") == 2);
        // Idles for half a second to show that no third request starts before another ten seconds
        // pass.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            GameHost.idle();
            Thread.sleep(20);
        }
        assertEquals(2, updateRequests("Start Leaderboard Request"));

        // Ten more seconds bring the third request.
        GameHost.pass(Duration.ofSeconds(10));
        GameHost.await(() -> updateRequests("Start Leaderboard Request") == 3);
    }

    @Test
    public void guestScoreStaysLocal() throws Exception {
        AELeaderboard.updateSelfScores("lb3", "10");
        // For a guest, a short wait is enough before checking that nothing reached the server.
        Thread.sleep(300);

        // The guest's score is cached locally but is neither sent to the server nor queued as a
        // failed upload.
        assertEquals("10", AELeaderboardCache.getInstance().getUserScore("lb3", mAccount));
        assertNull(mHost.server.getScore("lb3", mAccount));
        assertTrue(AELeaderboardSDK.getInstance().getUserByAccount(mAccount).getUploadFailLeaderboardIDList().isEmpty());
    }
}
