/*
 * Handles install referrer broadcasts: it gives the "referrer" extra to AppInstallAnalytics,
 * logging any failure instead of rethrowing it, and then always forwards the same intent to Google
 * Analytics' CampaignTrackingReceiver.
 */
package com.norvolio.games.candyheros;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvolio.analytics.AppInstallAnalytics;
import com.norvolio.util.LogUtil;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class InstallReceiver extends BroadcastReceiver {
	private static String TAG = "com.norvolio.games.candyheros.InstallReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String referrer = intent.getStringExtra("referrer");
			AppInstallAnalytics.onAppInstall(context, referrer);
		} catch (Throwable e) {
			LogUtil.e(TAG, "Parser Referrer Error" ,e);
		}
		CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
		receiver.onReceive(context, intent);
	}

}
