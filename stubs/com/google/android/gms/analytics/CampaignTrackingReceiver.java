/*
 * Stand-in for Google Analytics' CampaignTrackingReceiver: there is no analytics service here,
 * so the campaign referrer it would send is logged.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("CampaignTrackingReceiver", "campaign " + intent.getStringExtra("referrer"));
    }
}
