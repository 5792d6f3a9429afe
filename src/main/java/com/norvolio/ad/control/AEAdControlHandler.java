/*
 * Runs a once-per-second tick on the Looper it is given. startRefresh posts the first refresh
 * message. Each refresh re-posts itself with a 1000 ms delay and then calls the ads manager's
 * onTimeUpdate. stopRefresh removes the pending message, which ends the chain. The three load
 * messages only write a log line.
 */
package com.norvolio.ad.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvolio.ad.AEAdsManager;
import com.norvolio.ad.utils.AEAdLogUtil;

public class AEAdControlHandler extends Handler {

	private static final String TAG = AEAdControlHandler.class.getName();

	private static final int MSG_REFRESH = 1;
	private static final int MSG_AD_LOAD = 2;
	private static final int MSG_AD_LOAD_SUCCESS = 3;
	private static final int MSG_AD_LOAD_FAILURE = 4;

	private int mShowElapsedTime = 0;

	public AEAdControlHandler(Looper looper) {
		super(looper);
	}

	public void stopRefresh() {
		if (hasMessages(MSG_REFRESH)) {
			removeMessages(MSG_REFRESH);
		}
	}

	public void startRefresh() {
		// The hasMessages check stops a second call from starting a second tick chain alongside
		// the first.
		if (!hasMessages(MSG_REFRESH)) {
			sendEmptyMessage(MSG_REFRESH);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_REFRESH:
			dealWithRefreshMsg();
			break;
		case MSG_AD_LOAD:
			dealWithADLoadMsg(msg);
			break;
		case MSG_AD_LOAD_SUCCESS:
			dealWithADLoadSuccess(msg);
			break;
		case MSG_AD_LOAD_FAILURE:
			dealWithADLoadFailure(msg);
			break;
		}
	}

	public void dealWithRefreshMsg() {
		// The next tick is scheduled before onTimeUpdate runs, so the time that call takes does
		// not add to the 1000 ms delay.
		this.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
		AEAdsManager.getInstance().onTimeUpdate();
	}

	private void dealWithADLoadMsg(Message msg) {
		AEAdLogUtil.d(TAG, "------------- Start Load Ad -------------");
	}

	private void dealWithADLoadSuccess(Message msg) {
		AEAdLogUtil.d(TAG, "------------- Load Ad Success -------------");
	}

	private void dealWithADLoadFailure(Message msg) {
		AEAdLogUtil.d(TAG, "------------- Load Ad Failure -------------");
	}
}
