package com.norvolio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.norvolio.GameHost;
import com.norvolio.base.AEGame;
import com.norvolio.base.AEUser;
import com.norvolio.config.AEBindState;
import com.norvolio.config.AERegisterState;
import com.norvolio.games.candyheros.AppActivity;
import com.norvolio.util.AEAcccountLogUtil;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Guest registration, social binding and logout through AEGame, AEUser and AEAccount as
 * AppActivity joins them, against the game-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AEAccountTest {

    private GameHost mHost;
    private ActivityController<AppActivity> mController;

    @Before
    public void setUp() throws Exception {
        mHost = new GameHost();
        setDeviceId("device-A");
    }

    @After
    public void tearDown() {
        // This stays null when a test fails before launching; the server is stopped either way.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        mHost.server.stop();
    }

    private static void setDeviceId(String deviceId) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The shadowed TelephonyManager returns this id, and the guest account name is built from
        // it.
        shadowOf(telephony).setDeviceId(deviceId);
    }

    private static AEUser active() {
        return AEGame.getInstance().getCurActiveUser();
    }

    @Test
    public void firstStartRegistersGuestAndNextStartLoadsIt() throws Exception {
        mController = GameHost.launch();
        // Registration finishes asynchronously, so the test idles until the active user reports it
        // is registered rather than checking right after launch.
        GameHost.await(() -> active().isRegisteredUser());
        String account = AEAccount.getCurActiveAccount();
        String playerId = AEAccount.getCurActiveAccountID();

        assertEquals("Guest:device-A", account);
        assertEquals(mHost.server.getPlayerId(account), playerId);
        assertTrue(AEAccount.isRegisteredAccount(account));
        assertFalse(AEAccount.isRegisteredAccount("Guest:unknown"));
        // Exactly one login was tracked for the first start, and it carries the server-assigned
        // player id as UserId.
        assertEquals(1, mHost.server.getTrackLogins().size());
        assertEquals(playerId, mHost.server.getTrackLogins().get(0).get("UserId"));
        AEAccount.setDebugMode(true);
        assertTrue(AEAcccountLogUtil.DEBUG_MODE);

        // The relaunch keeps app storage, so the second start must load the saved guest rather
        // than register a new one.
        mController.pause().stop().destroy();
        mController = GameHost.launch();

        assertEquals(account, AEAccount.getCurActiveAccount());
        assertEquals(playerId, AEAccount.getCurActiveAccountID());
        assertEquals(AERegisterState.REGISTERED, active().getRegisterState());
        assertEquals(1, AEAccount.getAllAccountList().size());
        // The pause gives a late tracking request time to arrive, so a count still at one shows
        // the reload sent no second login.
        Thread.sleep(300);
        assertEquals(1, mHost.server.getTrackLogins().size());
    }

    @Test
    public void failedRegistrationIsRetriedLater() throws Exception {
        // The port is kept so the server can come back at the address the settings already point
        // to.
        int port = mHost.server.getPort();
        mHost.server.stop();
        mController = GameHost.launch();
        // With the server down, the guest stays UNREGISTER.
        GameHost.await(() -> active().getRegisterState() == AERegisterState.UNREGISTER);
        List<AEUser> registered = new CopyOnWriteArrayList<AEUser>();
        AEGame.getInstance().addUserRegisterListener(registered::add);

        mHost.server.start(port);
        // Advancing the fake clock by 61 seconds lets the delayed retry come due; the wait then
        // idles until the listener hears of it.
        GameHost.pass(Duration.ofSeconds(61));
        // A register listener added before the retry hears of its success.
        GameHost.await(() -> !registered.isEmpty());

        assertEquals(mHost.server.getPlayerId("Guest:device-A"), AEAccount.getCurActiveAccountID());
        // The listener was called exactly once, with the active user object itself.
        assertEquals(List.of(active()), registered);
    }

    @Test
    public void bindingSavesAndAnotherPlayersSocialAccountSwitchesToThatPlayer() throws Exception {
        mController = GameHost.launch();
        GameHost.await(() -> active().isRegisteredUser());
        String firstPlayer = AEAccount.getCurActiveAccountID();

        // Binds fb-2 to the registered guest; the server records the pairing under the type:id key
        // that is checked below.
        AEAccount.bindSocialAccount("facebook", "fb-2", "token");
        GameHost.await(() -> active().getBindState() == AEBindState.BINDED);
        assertEquals(firstPlayer, mHost.server.getSocialBinding("facebook:fb-2"));
        // A fresh AEUser built from the same account name reads the bind state back from storage,
        // which shows it was saved.
        AEUser saved = new AEUser(mController.get(), "Guest:device-A");
        assertEquals(AEBindState.BINDED, saved.getBindState());

        // Logging out of the bound account leaves a new guest active.
        setDeviceId("device-B");
        AEAccount.logoutSocialAccount();
        // Logout switches to the new guest at once, while that guest's registration still has to
        // be awaited.
        assertEquals("Guest:device-B", AEAccount.getCurActiveAccount());
        GameHost.await(() -> active().isRegisteredUser());
        assertNotEquals(firstPlayer, AEAccount.getCurActiveAccountID());

        // The new guest binds the social account the first player owns: the game switches to it.
        AEAccount.bindSocialAccount("facebook", "fb-2", "token");
        // The active account becomes the social key itself, and the guest made for device-B stays
        // in the account list.
        GameHost.await(() -> "facebook:fb-2".equals(AEAccount.getCurActiveAccount()));
        assertEquals(firstPlayer, AEAccount.getCurActiveAccountID());
        assertTrue(AEAccount.getAllAccountList().contains("Guest:device-B"));
    }

    @Test
    public void logoutOfUnboundUserKeepsIt() throws Exception {
        mController = GameHost.launch();
        GameHost.await(() -> active().isRegisteredUser());

        setDeviceId("device-B");
        AEAccount.logoutSocialAccount();

        // An unbound user stays active, so the changed device id produces no new guest.
        assertEquals("Guest:device-A", AEAccount.getCurActiveAccount());
    }
}
