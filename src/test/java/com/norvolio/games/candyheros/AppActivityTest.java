/*
 * Runs AppActivity under Robolectric with nativePayCert shadowed, then checks ad setup, the store
 * catalogue sent to Lua, and in-app purchases against billing services bound through GameHost.
 * Before each test, setUp clears the recorded pay certificates and resets two static flags on
 * AppActivity by reflection, because static fields outlive each test's activity.
 * storeDataSentToLua calls queryStoreInfo, waits, flushes the main looper and the GL thread, and
 * collects the payloads of the updateStoreData calls. The purchase tests then check that no
 * certificate reached the native side and that Lua heard no processPurchaseFinished.
 */
package com.norvolio.games.candyheros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.UnpaidBillingService;
import com.google.android.gms.ads.AdView;
import com.norvolio.GameHost;
import com.norvolio.LuaLog;
import com.norvolio.ad.AEAdsManager;
import com.norvolio.ad.policy.AEAdSettingsRefreshThread;
import com.norvolio.base.AEGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppActivityTest.ShadowAppActivity.class)
public class AppActivityTest {

    /** Records the native side's order check, which would verify and grant the purchase. */
    @Implements(AppActivity.class)
    public static class ShadowAppActivity extends ShadowActivity {
        /**
         * Payment JSON strings in arrival order; the list is static, so setUp clears it before
         * each test.
         */
        static final List<String> sPayCerts = new ArrayList<String>();

        @Implementation
        protected static void nativePayCert(String paymentTransactionJSON, String signature) {
            // Only the transaction JSON is kept; the signature is dropped.
            sPayCerts.add(paymentTransactionJSON);
        }
    }

    /** Test-only paid service: it sells, but its purchases aren't signed by the app's key. */
    static class PaidBillingService extends UnpaidBillingService {
        /**
         * Counts consumePurchase calls, so a test can show that a purchase was never consumed.
         */
        int mConsumed = 0;

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            // Every buy request is answered with RESULT_OK and an immutable PendingIntent for the
            // billing purchase action, so the flow goes on to await an activity result.
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            mConsumed++;
            return RESULT_OK;
        }
    }

    private GameHost mHost;
    private ActivityController<AppActivity> mController;

    @Before
    public void setUp() throws Exception {
        mHost = new GameHost();
        ShadowAppActivity.sPayCerts.clear();
        resetStatic("isLuaLoadFinished");
        resetStatic("isIabSetupFinished");
    }

    @After
    public void tearDown() {
        // Stays null if a test ends before it launches.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        mHost.server.stop();
    }

    private static void resetStatic(String name) throws Exception {
        // Sets the named static boolean on AppActivity to false through reflection; the null
        // receiver works only because the field is static.
        java.lang.reflect.Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setBoolean(null, false);
    }

    private List<String> storeDataSentToLua() throws Exception {
        AppActivity.queryStoreInfo();
        // The 300 ms sleep gives the query time to run before the looper is idled and the GL
        // thread flushed, so any Lua call it posted is recorded.
        Thread.sleep(300);
        GameHost.idle();
        GameHost.flushGLThread();
        List<String> sent = new ArrayList<String>();
        for (String call : LuaLog.calls()) {
            if (call.startsWith("callLuaGlobalFunctionWithString updateStoreData ")) {
                // Keeps only what follows the updateStoreData prefix, which is the catalogue as a
                // JSON array.
                sent.add(call.substring("callLuaGlobalFunctionWithString updateStoreData ".length()));
            }
        }
        return sent;
    }

    @Test
    public void startLeavesGuestGoogleBannerAndAssetPlacements() throws Exception {
        // Points ad-setting refreshes at a path on the local server before launch.
        AEAdSettingsRefreshThread.AD_SETTING_REFRESH_URL = mHost.server.getBaseUrl() + "/none?id=";
        mController = GameHost.launch();
        AppActivity activity = mController.get();

        assertTrue(AEGame.getInstance().getCurActiveUser().isActive());
        // The user is active as soon as launch returns, but registration finishes later, so the
        // test waits for it.
        GameHost.await(() -> AEGame.getInstance().getCurActiveUser().isRegisteredUser());

        // The banner is the first child of the first child of the content frame, and it stays GONE
        // at start.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        AdView banner = (AdView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        assertEquals(View.GONE, banner.getVisibility());
        // Each placement id maps to the request id configured for its provider.
        assertEquals("admob-interstitial-3",
                AEAdsManager.getInstance().getAdsProviderByAdsProviderName("Admob").getAdRequestIDWithPlacementID("3"));
        assertEquals("facebook-banner-1",
                AEAdsManager.getInstance().getAdsProviderByAdsProviderName("Facebook").getAdRequestIDWithPlacementID("1"));
    }

    @Test
    public void queryStoreInfoSendsTheCatalogueToLua() throws Exception {
        mController = GameHost.launch();
        List<String> sent = storeDataSentToLua();

        assertEquals(1, sent.size());
        JSONArray products = new JSONArray(sent.get(0));
        // The catalogue arrives as a single JSON array of six products, led by gems.618.
        assertEquals(6, products.length());
        assertEquals("com.norvolio.canderland.gems.618", products.getJSONObject(0).getString("productId"));
    }

    @Test
    public void withoutBillingServiceNothingReachesLua() throws Exception {
        // Binding with no component and no service leaves billing unavailable, so no store data is
        // sent.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(null, null);
        mController = GameHost.launch();

        assertTrue(storeDataSentToLua().isEmpty());
    }

    @Test
    public void failedQueryShowsCannotLoadToast() throws Exception {
        GameHost.bindBillingService(new UnpaidBillingService() {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                Bundle result = new Bundle();
                // The details reply carries only a non-zero response code; no catalogue reaches
                // Lua and the cannot-load toast shows instead.
                result.putInt("RESPONSE_CODE", 6);
                return result;
            }
        });
        mController = GameHost.launch();

        assertTrue(storeDataSentToLua().isEmpty());
        assertEquals(mController.get().getString(R.string.tips_cannot_load_products), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseWithUnpaidServiceGrantsNothing() throws Exception {
        mController = GameHost.launch();
        // Loads the catalogue before buying.
        storeDataSentToLua();

        AppActivity.purchaseProduct("com.norvolio.canderland.gems.10", "player-1");
        Thread.sleep(300);
        GameHost.idle();
        GameHost.flushGLThread();

        // No purchase activity is started, no certificate reaches the native side, and Lua gets no
        // processPurchaseFinished.
        assertNull(shadowOf(mController.get()).getNextStartedActivityForResult());
        assertTrue(ShadowAppActivity.sPayCerts.isEmpty());
        assertEquals(0, LuaLog.count("callLuaGlobalFunctionWithString processPurchaseFinished"));
    }

    @Test
    public void paidPurchaseNotSignedByTheAppFailsVerification() throws Exception {
        PaidBillingService paid = new PaidBillingService();
        GameHost.bindBillingService(paid);
        mController = GameHost.launch();
        storeDataSentToLua();

        AppActivity.purchaseProduct("com.norvolio.canderland.gems.10", "player-1");
        Intent data = new Intent();
        data.putExtra("RESPONSE_CODE", 0);
        // The purchase data names gems.10 and carries the player-1 payload that purchaseProduct
        // was given.
        data.putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.1\",\"productId\":\"com.norvolio.canderland.gems.10\","
                + "\"purchaseToken\":\"token-1\",\"developerPayload\":\"player-1\"}");
        // A signature not made with the app's key, so local verification must reject it.
        data.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVkIGJ5IHNvbWVvbmUgZWxzZQ==");
        // The result is handed straight to onActivityResult instead of coming back from a started
        // activity.
        mController.get().onActivityResult(999999, Activity.RESULT_OK, data);
        Thread.sleep(300);
        GameHost.idle();
        GameHost.flushGLThread();

        // A failed check must lead to no consume call, no certificate for the native side and no
        // processPurchaseFinished.
        assertTrue(ShadowLog.getLogsForTag("IabHelper").stream().anyMatch(l -> l.msg.contains("verification FAILED")));
        assertEquals(0, paid.mConsumed);
        assertTrue(ShadowAppActivity.sPayCerts.isEmpty());
        assertEquals(0, LuaLog.count("callLuaGlobalFunctionWithString processPurchaseFinished"));
    }
}
