package com.norvolio;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.UnpaidBillingService;
import com.norvolio.ad.policy.AEAdSettingsRefreshThread;
import com.norvolio.config.AEConfig;
import com.norvolio.games.candyheros.AppActivity;
import com.norvolio.leaderboard.thread.AELeaderboardThread;
import com.norvolio.track.DTTrackConfig;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;

import standin.GameServer;

/**
 * What the host does for the game under Robolectric: the game-server stand-in with the server
 * settings pointed at it, the billing stand-in bound in place of Google Play's, and the launch.
 * Not instrumented, so that await's time limit runs on the real clock, not the paused one.
 */
@DoNotInstrument
public class GameHost {

    public final GameServer server = new GameServer();

    public GameHost() throws Exception {
        server.start();
        pointSettingsAt(server.getBaseUrl());
        bindBillingService(new UnpaidBillingService());
    }

    public static void pointSettingsAt(String baseUrl) {
        AEConfig.AECENTER_HOST = baseUrl;
        AEConfig.AETRACK_HOST = baseUrl + "/track";
        AEAdSettingsRefreshThread.AD_SETTING_REFRESH_URL = baseUrl + "/AdvertiseXml/xml.action?xmlFileName=";
        DTTrackConfig.DT_HOST = baseUrl + "/datatrack";
        AELeaderboardThread.LEADERBOARD_HOST = baseUrl;
    }

    public static void bindBillingService(IBinder service) {
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindService(
                        new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                        service);
    }

    public static ActivityController<AppActivity> launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public static ActivityController<AppActivity> launch(Intent intent) {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent);
        controller.create().start().resume().visible();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the fake clock, for the main and the background loopers. */
    public static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Idles the main looper until the condition holds, while worker threads do their part. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** Waits until what was posted to the GL thread so far has run. */
    public static void flushGLThread() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(latch::countDown);
        if (!latch.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("GL thread did not run");
        }
    }
}
