/*
 * Launches AppActivity under Robolectric, either with App Link intents or followed by an
 * install-referrer broadcast, and checks the attribution values that AnalyticsHelper then reports.
 * It then drives purchase and custom events and reads back what the Facebook and AppsFlyer loggers
 * wrote to the Robolectric log. Each test builds a GameHost in setUp and launches activities
 * through launch, so that tearDown can wind down every recorded controller before stopping the
 * host's server. The getters are static, so each check sees whatever the most recent launch or
 * broadcast left behind.
 */
package com.norvolio.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.norvolio.GameHost;
import com.norvolio.analytics.facebook.FBAnalytics;
import com.norvolio.games.candyheros.AppActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Install and launch attribution read through AnalyticsHelper, and the game's analytics events
 * as they reach Facebook App Events (logged by its stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {

    private GameHost mHost;
    /**
     * Every controller a test launched, kept so tearDown can finish each one; a single test may
     * launch several activities.
     */
    private final List<ActivityController<AppActivity>> mControllers = new ArrayList<ActivityController<AppActivity>>();

    @Before
    public void setUp() throws Exception {
        mHost = new GameHost();
    }

    @After
    public void tearDown() {
        for (ActivityController<AppActivity> controller : mControllers) {
            // Each controller is driven through the rest of its lifecycle before the server stops.
            controller.pause().stop().destroy();
        }
        mHost.server.stop();
    }

    private AppActivity launchWith(String link) {
        return launch(linkIntent(link));
    }

    /** An App Link launch: the target url comes in the al_applink_data extras. */
    private static Intent linkIntent(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A null link gives a bare VIEW intent with no data and no extras, which
        // purchaseEventsCarryTheCheckoutProduct uses for a launch without attribution.
        if (link != null) {
            Bundle appLinkData = new Bundle();
            appLinkData.putString("target_url", link);
            // The link goes both into the intent data and under target_url inside the
            // al_applink_data bundle.
            intent.setData(Uri.parse(link)).putExtra("al_applink_data", appLinkData);
        }
        return intent;
    }

    private AppActivity launch(Intent intent) {
        ActivityController<AppActivity> controller = GameHost.launch(intent);
        mControllers.add(controller);
        return controller.get();
    }

    /** The event values of the af_purchase event that AppsFlyer logs as it sends it. */
    private static JSONObject appsFlyerPurchaseValues() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer_4.8.13")) {
            // Only log lines that start with "data: " and name the af_purchase event count; the
            // first match wins, and null means none has been logged yet.
            if (item.msg.startsWith("data: ") && item.msg.contains("\"eventName\":\"af_purchase\"")) {
                // Skips the six-character "data: " prefix, parses the payload, then parses its
                // eventValue string again as its own JSON object.
                return new JSONObject(new JSONObject(item.msg.substring(6)).getString("eventValue"));
            }
        }
        return null;
    }

    private static List<String> facebookEvents() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void installReferrerWinsOverTheLaunchLink() throws Exception {
        launchWith("bubblejourney://launch_source/launch_campaign");
        // The referrer arrives after the launch link, and the assertions below show its values
        // replacing the link's; utm_campaign, absent from the referrer, reads back as an empty
        // string and not as launch_campaign.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage("com.norvolio.games.candyheros")
                .putExtra("referrer", "utm_source=store&utm_medium=cpc&gclid=g-1"));
        // Lets the broadcast be delivered before the getters are read.
        GameHost.idle();

        assertEquals("utm_source=store&utm_medium=cpc&gclid=g-1", AnalyticsHelper.getAppLink());
        assertEquals("store", AnalyticsHelper.getUTMSource());
        assertEquals("cpc", AnalyticsHelper.getUTMMedium());
        assertEquals("g-1", AnalyticsHelper.getGCLID());
        assertEquals("", AnalyticsHelper.getUTMCampaign());
    }

    @Test
    public void launchLinksGiveTheLaunchValues() throws Exception {
        // On this facebook.com link, fb_action_types is read back as the UTM source and
        // utm_campaign as the campaign, while the missing gclid gives an empty string.
        launchWith("https://www.facebook.com/examplepage?fb_action_types=og.likes&utm_campaign=spring");
        assertEquals("og.likes", AnalyticsHelper.getUTMSource());
        assertEquals("spring", AnalyticsHelper.getUTMCampaign());
        assertEquals("", AnalyticsHelper.getGCLID());

        // No component: Android picks the activity from the manifest's VIEW filter.
        Intent link = linkIntent("bubblejourney://src-1/camp-1/med-1/term-1/cont-1/anid-1/gclid-1");
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(AppActivity.class.getName(), target.name);
        launch(link.setClassName(target.packageName, target.name));
        assertEquals("bubblejourney://src-1/camp-1/med-1/term-1/cont-1/anid-1/gclid-1", AnalyticsHelper.getAppLink());
        assertEquals("src-1", AnalyticsHelper.getUTMSource());
        assertEquals("camp-1", AnalyticsHelper.getUTMCampaign());
        assertEquals("med-1", AnalyticsHelper.getUTMMedium());
        assertEquals("term-1", AnalyticsHelper.getUTMTerm());
        assertEquals("cont-1", AnalyticsHelper.getUTMContent());
        assertEquals("anid-1", AnalyticsHelper.getANID());
        assertEquals("gclid-1", AnalyticsHelper.getGCLID());

        // On this http link the source is read but the medium still comes back empty despite
        // utm_medium=mail, and the earlier med-1 does not carry over.
        AppActivity activity = launchWith("http://deeplink.example/open?utm_source=web&utm_medium=mail");
        assertEquals("web", AnalyticsHelper.getUTMSource());
        assertEquals("", AnalyticsHelper.getUTMMedium());

        // Reads the same activity's intent and logs its target url under the AppLinks tag.
        AppLinksManager.init(activity);
        assertTrue(ShadowLog.getLogsForTag("AppLinks").stream()
                .anyMatch(l -> l.msg.equals("App Link Target URL: http://deeplink.example/open?utm_source=web&utm_medium=mail")));
    }

    @Test
    public void purchaseEventsCarryTheCheckoutProduct() throws Exception {
        launchWith(null);

        // With no checkout started, a purchase success is logged with NoProduct as its product
        // name.
        AnalyticsHelper.onPurchaseSuccess();
        AnalyticsHelper.onInitCheckout("com.norvolio.canderland.gems.55");
        // After onInitCheckout, the next purchase success carries that checkout's product id.
        AnalyticsHelper.onPurchaseSuccess();
        // Debug logging is switched on before the purchase so that AppsFlyer writes the data:
        // lines that appsFlyerPurchaseValues reads.
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppEventAnalytics.onEventPurchase("com.norvolio.canderland.gems.10", "0.99", "USD", "GPA.2");
        new com.norvolio.analytics.appsflyer.AFAnalytics().onEvent("level_up", "{\"level\":3}");
        // A value that is not JSON still logs the event, with empty parameters, as the level_up {}
        // check below shows.
        FBAnalytics.getInstance().onEvent("level_up", "not json");

        List<String> events = facebookEvents();
        assertTrue(events.contains("ae_purchase_complete {Product_Name=NoProduct, Purchase_Result=Success, "
                + "Purchase_Scene=NoScene, Purchase_Type=GooglePlay}"));
        assertTrue(events.contains("fb_mobile_initiated_checkout {Product_Name=com.norvolio.canderland.gems.55, "
                + "Purchase_Scene=NoScene, Purchase_Type=GooglePlay}"));
        assertTrue(events.contains("ae_purchase_complete {Product_Name=com.norvolio.canderland.gems.55, "
                + "Purchase_Result=Success, Purchase_Scene=NoScene, Purchase_Type=GooglePlay}"));
        assertTrue(events.contains("ae_purchase_complete {Product_Name=com.norvolio.canderland.gems.10, "
                + "Purchase_Result=Success, Purchase_Scene=NoScene, Purchase_Type=GooglePlay}"));
        assertTrue(events.contains("level_up {}"));

        // Waits until the af_purchase line appears; a parse failure ends the wait as an assertion
        // error instead.
        GameHost.await(() -> {
            try {
                return appsFlyerPurchaseValues() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject purchase = appsFlyerPurchaseValues();
        // The product id is sent as af_content_type, and price and currency pass through unchanged
        // as strings.
        assertEquals("com.norvolio.canderland.gems.10", purchase.getString("af_content_type"));
        assertEquals("0.99", purchase.getString("af_revenue"));
        assertEquals("USD", purchase.getString("af_currency"));
    }
}
