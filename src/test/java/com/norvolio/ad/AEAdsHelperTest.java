package com.norvolio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvolio.GameHost;
import com.facebook.ads.AdSize;
import com.norvolio.ads.admob.AdmobAdsAdapter;
import com.norvolio.ads.admob.AdmobBannerAdView;
import com.norvolio.ads.facebook.FacebookAdState;
import com.norvolio.ads.facebook.FacebookAdsAdapter;
import com.norvolio.ads.facebook.FacebookBannerAdView;
import com.norvolio.games.ads.GoogleAdsHelper;
import com.norvolio.games.candyheros.AppActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The AE ads through AEAdsHelper and the Google ads through GoogleAdsHelper, as AppActivity sets
 * them up, with the settings the ad-settings stand-in serves (stubs/ad-settings/bl200.xml).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AEAdsHelperTest.ShadowGoogleAdsHelper.class)
public class AEAdsHelperTest {

    @Implements(GoogleAdsHelper.class)
    public static class ShadowGoogleAdsHelper {
        /**
         * The list is synchronized because the shadowed method can run on the GL thread while the
         * test thread reads it. It is static, so setUp clears it before each test.
         */
        static final List<String> sFullScreenAdThreads = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected static void showAEFullScreenAd() {
            sFullScreenAdThreads.add(Thread.currentThread().getName());
        }
    }

    private GameHost mHost;
    private ActivityController<AppActivity> mController;
    private Locale mLocale;

    @Before
    public void setUp() throws Exception {
        // Saved before any test can change it; tearDown puts it back so later tests see the
        // original locale.
        mLocale = Locale.getDefault();
        ShadowGoogleAdsHelper.sFullScreenAdThreads.clear();
        mHost = new GameHost();
    }

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        mHost.server.stop();
    }

    /**
     * The adapters take their providers when AppActivity makes them, so served settings reach
     * them at the start after the one that fetched and saved them.
     */
    private void launchWithServerSettings() throws Exception {
        mController = GameHost.launch();
        // Waits for the Admob provider to carry the served ad unit, then for the saved settings
        // file to have content; the short sleep adds a margin before the restart.
        GameHost.await(() -> "admob-interstitial-6".equals(
                AEAdsManager.getInstance().getAdsProviderByAdsProviderName("Admob").getAdRequestIDWithPlacementID("6")));
        GameHost.await(() -> RuntimeEnvironment.getApplication().getFileStreamPath("AEAdSettings.xml").length() > 0);
        Thread.sleep(100);
        mController.pause().stop().destroy();
        mController = GameHost.launch();
    }

    private static void settle() throws InterruptedException {
        // Three rounds of idling with short real sleeps let work pass between worker threads and
        // the main looper more than once.
        for (int i = 0; i < 3; i++) {
            GameHost.idle();
            Thread.sleep(30);
        }
    }

    private static int bannerLoads() {
        int count = 0;
        // Counts each banner load that the manager logs, so a refresh shows up as a second entry.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AEAdsManager.class.getName())) {
            if (item.msg.startsWith("Start Load And Refresh Banner Ads")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void bannerShowsHidesAndRefreshesAfterItsInterval() throws Exception {
        launchWithServerSettings();

        // Under the served settings and the default locale, placement 1 goes to Admob and not to
        // Facebook.
        AEAdsHelper.showBannerAd("1");
        settle();
        assertTrue(AdmobAdsAdapter.getInstance().isBannerAdShow("1"));
        assertFalse(FacebookAdsAdapter.getInstance().isBannerAdShow("1"));
        assertEquals(1, bannerLoads());

        // Time moves one second at a time, with real sleeps between steps, so background threads
        // can react to each step rather than to 21 seconds at once.
        for (int second = 0; second < 21; second++) {
            GameHost.pass(Duration.ofSeconds(1));
            Thread.sleep(30);
        }
        GameHost.await(() -> bannerLoads() == 2);

        AEAdsHelper.hideBannerAd("1");
        settle();
        assertFalse(AEAdsManager.getInstance().isBannerAdShow("1"));
    }

    @Test
    public void interstitialLoadsByProbabilityAndIsUsedUpWhenShown() throws Exception {
        launchWithServerSettings();

        // Twenty tries at placement 5 still load nothing, while one try at placement 3 loads; the
        // served settings decide each placement's chance.
        for (int i = 0; i < 20; i++) {
            AEAdsHelper.loadInterstitialAd("5");
        }
        settle();
        assertFalse(AEAdsHelper.isInterstitialAdLoaded("5"));

        AEAdsHelper.loadInterstitialAd("3");
        settle();
        assertTrue(AEAdsHelper.isInterstitialAdLoaded("3"));
        AEAdsHelper.showInterstitialAd("3");
        settle();
        // Showing the ad uses it up, so the placement reads as not loaded until it is loaded
        // again.
        assertFalse(AEAdsHelper.isInterstitialAdLoaded("3"));
    }

    @Test
    public void deviceCultureWinsAndFailedLoadFallsBackToAlternate() throws Exception {
        // With a French default locale, placement 2 goes to Facebook rather than Admob.
        Locale.setDefault(Locale.FRANCE);
        launchWithServerSettings();

        AEAdsHelper.showBannerAd("2");
        settle();
        assertTrue(FacebookAdsAdapter.getInstance().isBannerAdShow("2"));
        assertFalse(AdmobAdsAdapter.getInstance().isBannerAdShow("2"));

        // Facebook has no ad unit for placement 6: its load fails and Admob, its alternate, loads.
        AEAdsHelper.loadInterstitialAd("6");
        settle();
        assertFalse(FacebookAdsAdapter.getInstance().isInterstitialAdLoaded("6"));
        assertTrue(AdmobAdsAdapter.getInstance().isInterstitialAdLoaded("6"));
    }

    @Test
    public void bannerViewsStayAtTheBottomAndShowAnAdLoadedWhileHidden() throws Exception {
        // A plain launch is enough here, because the banner views are built directly and not from
        // served settings.
        mController = GameHost.launch();
        AppActivity activity = mController.get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        AdmobBannerAdView admob = new AdmobBannerAdView(activity, "1", "admob-banner-1");
        content.addView(admob);
        admob.showAdView();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) admob.getChildAt(0).getLayoutParams();
        // The Admob banner's child is pinned to the bottom edge of its parent.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        FacebookBannerAdView facebook = new FacebookBannerAdView(activity, "1", "fb-banner-1", AdSize.BANNER_HEIGHT_50);
        content.addView(facebook);
        // The ad is loaded while the view is hidden and shown afterwards, and the view still ends
        // in the showed state.
        facebook.hideBannerView();
        facebook.loadAd();
        GameHost.idle();
        facebook.showBannerView();
        assertEquals(FacebookAdState.FACEBOOK_AD_SHOWED, ReflectionHelpers.getField(facebook, "m_adState"));
    }

    @Test
    public void fetchedSettingsAreWhatTheNextStartReads() throws Exception {
        mController = GameHost.launch();
        // The server is stopped after the save, so the next start can only get the Admob ad unit
        // from the saved file.
        GameHost.await(() -> RuntimeEnvironment.getApplication().getFileStreamPath("AEAdSettings.xml").length() > 0);
        Thread.sleep(100);
        mController.pause().stop().destroy();
        mHost.server.stop();

        mController = GameHost.launch();
        settle();
        assertEquals("admob-interstitial-6",
                AEAdsManager.getInstance().getAdsProviderByAdsProviderName("Admob").getAdRequestIDWithPlacementID("6"));
        // Brings the server back on a free port, so that tearDown stops a running server as it
        // does in the other tests.
        mHost.server.start(0);
    }

    @Test
    public void googleQuickCallsToggleBannerAndShowInterstitialOrAEFullScreenAd() throws Exception {
        mController = GameHost.launch();

        // settle idles before each read so that any work the quick call queued has run.
        GoogleAdsHelper.showBannerAdQuickly();
        settle();
        assertEquals(View.VISIBLE, GoogleAdsHelper.getInstance().getBannerAd().getVisibility());
        GoogleAdsHelper.hideBannerAdQuickly();
        settle();
        assertEquals(View.GONE, GoogleAdsHelper.getInstance().getBannerAd().getVisibility());

        // The first quick call shows the loaded Google interstitial and uses it up, and the AE
        // fallback is not called.
        assertTrue(GoogleAdsHelper.getInstance().getInterstitialAd().isLoaded());
        GoogleAdsHelper.showInerstitialAdQuickly();
        settle();
        assertFalse(GoogleAdsHelper.getInstance().getInterstitialAd().isLoaded());
        assertTrue(ShadowLog.getLogsForTag("Interstitial").stream().anyMatch(l -> l.msg.equals("onAdOpened")));
        assertTrue(ShadowGoogleAdsHelper.sFullScreenAdThreads.isEmpty());

        // With no interstitial loaded, the second call falls back to the AE full-screen ad;
        // flushing the GL thread makes sure that call has run, and the recorded name shows it ran
        // there.
        GoogleAdsHelper.showInerstitialAdQuickly();
        GameHost.idle();
        GameHost.flushGLThread();
        assertEquals(List.of("GLThread"), ShadowGoogleAdsHelper.sFullScreenAdThreads);
    }
}
