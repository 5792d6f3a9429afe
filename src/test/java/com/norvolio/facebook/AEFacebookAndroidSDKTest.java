/*
 * Launches AppActivity in setUp with no current access token, then drives login, logout, token
 * expiry, sharing and invites through AEFacebookAndroidSDK's static entry points. Results come
 * back through answer: it takes the activity the SDK started for result, feeds it a result code
 * and data, then runs the main looper and the GL-thread queue so that the Lua calls get recorded.
 * Checks read the SDK's string properties and count the calls that LuaLog recorded.
 */
package com.norvolio.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.norvolio.GameHost;
import com.norvolio.LuaLog;
import com.norvolio.games.candyheros.AppActivity;
import com.norvolio.games.candyheros.R;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Facebook login state, share and invite through AEFacebookAndroidSDK after AppActivity has
 * started, with results delivered the way the SDK stand-in takes them (activity results).
 */
@RunWith(RobolectricTestRunner.class)
public class AEFacebookAndroidSDKTest {

    private GameHost mHost;
    private ActivityController<AppActivity> mController;

    @Before
    public void setUp() throws Exception {
        // Clears any token left by an earlier test, so each test starts logged out.
        AccessToken.setCurrentAccessToken(null);
        mHost = new GameHost();
        mController = GameHost.launch();
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        mHost.server.stop();
    }

    /** Answers the activity that the SDK started for result. */
    private void answer(int resultCode, Intent data) throws Exception {
        // Idles first so the SDK has started its activity before the started intent is fetched.
        GameHost.idle();
        Activity activity = mController.get();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, data);
        GameHost.idle();
        // Lua calls are run from the GL-thread queue, so it must be flushed before LuaLog counts
        // them.
        GameHost.flushGLThread();
    }

    /** Logs in as Lua does: loginFacebook, answered by the login activity's result. */
    private void login() throws Exception {
        AEFacebookAndroidSDK.loginFacebook();
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "token-1").putExtra("user_id", "fb-user-1"));
    }

    private static String loginStatus() {
        // A one-element array lets the lambda store the status; if the callback has not run by the
        // time getLoginStatus returns, this method returns null.
        final String[] status = new String[1];
        AEFacebookAndroidSDK.getInstance().getLoginStatus(s -> status[0] = s);
        return status[0];
    }

    @Test
    public void loginMakesTokenCurrentAndLogoutNotifiesLuaOnce() throws Exception {
        // A second resume leaves one token tracker, so each change reaches Lua once.
        mController.pause().resume();
        login();

        assertEquals("True", AEFacebookAndroidSDK.getStrPropValue("IsFacebookAuthenticationFinished"));
        assertEquals("True", AEFacebookAndroidSDK.checkLoginFacebook());
        assertTrue(AEFacebookAndroidSDK.isFacebookLogin());
        assertEquals("fb-user-1", AEFacebookAndroidSDK.getFacebookId());
        assertEquals("token-1", AEFacebookAndroidSDK.getStrPropValue("FacebookToken"));
        assertTrue(loginStatus().contains("\"status\":\"connected\""));
        // Login switches Lua's expiry notice off, counted exactly once.
        assertEquals(1, LuaLog.count("callLuaGlobalFunctionWithString setFacebookExpiredNotifyUnenable"));

        AEFacebookAndroidSDK.logoutFacebook();
        GameHost.idle();
        GameHost.flushGLThread();
        assertNull(AEFacebookAndroidSDK.getFacebookToken());
        assertEquals("False", AEFacebookAndroidSDK.checkLoginFacebook());
        // Logout clears the token and switches the expiry notice back on, again exactly once.
        assertEquals(1, LuaLog.count("callLuaGlobalFunctionWithString setFacebookExpiredNotifyEnable"));
    }

    @Test
    public void cancelledLoginShowsTheErrorDialog() throws Exception {
        AEFacebookAndroidSDK.loginFacebook();
        // A cancelled result leaves no token, yet still marks authentication as finished and shows
        // the login error string in an alert dialog.
        answer(Activity.RESULT_CANCELED, null);

        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("True", AEFacebookAndroidSDK.getStrPropValue("IsFacebookAuthenticationFinished"));
        assertEquals(mController.get().getString(R.string.facebook_login_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void expiredTokenIsLoggedOutAndCheckAccessTokenNotifiesLua() throws Exception {
        // A token that expired a second ago is made current directly, without going through login.
        AccessToken.setCurrentAccessToken(new AccessToken("old", "fb-user-1", Arrays.asList("email"),
                new Date(System.currentTimeMillis() - 1000)));
        GameHost.idle();

        assertTrue(AEFacebookAndroidSDK.isAccessTokenExpired());
        // An expired token reports status logout rather than connected.
        assertTrue(loginStatus().contains("\"status\":\"logout\""));
        AEFacebookAndroidSDK.checkAccessToken();
        GameHost.flushGLThread();
        assertEquals(1, LuaLog.count("callLuaGlobalFunctionWithString setFacebookExpiredNotifyEnable"));
    }

    @Test
    public void shareNeedsALogin() throws Exception {
        // With no login the share fails: callback 7 gets error and is then released with no
        // retains left.
        AEFacebookAndroidSDK.facebookShare("3", "title", "content", 7);
        GameHost.idle();
        GameHost.flushGLThread();
        assertEquals(1, LuaLog.count("callLuaFunctionWithString 7 error"));
        assertEquals(1, LuaLog.count("releaseLuaFunction 7 retained 0"));

        login();
        // A plain login grants no publish permission, yet the share below still succeeds.
        assertFalse(AEFacebookAndroidSDK.getInstance().isContainsPublishPermissions());
        AEFacebookAndroidSDK.facebookShare("3", "title", "content", 8);
        GameHost.idle();
        GameHost.flushGLThread();
        assertEquals(1, LuaLog.count("callLuaFunctionWithString 8 success"));
        assertEquals(1, LuaLog.count("callLuaFunctionWithString 8 "));
        assertEquals(1, LuaLog.count("releaseLuaFunction 8 retained 0"));
    }

    @Test
    public void inviteResultReachesLuaOnce() throws Exception {
        // The method is looked up and made accessible by reflection; invoking it with a null
        // receiver only works because it is static.
        Method invite = AEFacebookAndroidSDK.class.getDeclaredMethod("inviteFriendsInGameNoDialog",
                String.class, int.class, String.class);
        invite.setAccessible(true);
        invite.invoke(null, "friend-1,friend-2", 9, "Play with me");
        // The request's result carries a request id and the recipient list; callback 9 must get
        // one success and then be released.
        answer(Activity.RESULT_OK, new Intent().putExtra("request", "request-1").putExtra("to", "friend-1,friend-2"));

        assertEquals(1, LuaLog.count("callLuaFunctionWithString 9 success"));
        assertEquals(1, LuaLog.count("releaseLuaFunction 9 retained 0"));
    }
}
