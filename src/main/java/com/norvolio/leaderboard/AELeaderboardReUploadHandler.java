/*
 * Retries earlier failed leaderboard uploads one at a time, driven by messages on this Handler's
 * looper. An upload step takes the pending leaderboard IDs of the first observed user from the
 * SDK, starts an update thread for the first ID and drops that ID from the pending copy. The
 * update callbacks then schedule the next step, at once after success or 10 seconds later
 * otherwise. When nothing is pending, an init message 10 seconds later reloads the user list from
 * the SDK and starts over; startUploadRecord begins the cycle.
 */
package com.norvolio.leaderboard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norvolio.leaderboard.thread.AESelfLeaderboardUpdateThread;

import java.util.ArrayList;
import java.util.List;

public class AELeaderboardReUploadHandler extends Handler implements AESelfLeaderboardUpdateThread.OnUpdateListener{

	private static String TAG = AELeaderboardReUploadHandler.class.getName();

	private static String KEY_USER_UPLOAD_FAIL_LIST = "User_%s_Upload_Fail_Leaderboard";
	private static final int MSG_INIT = 1;
	private static final int MSG_UPLOAD_RANKING = 2;

	private Context mContext;
	private AELeaderboardSDK mSDKInstance;
	private List<String> mLstUserID;
	/**
	 * Working copy of the pending leaderboard IDs for the user at index 0 of mLstUserID; it is
	 * refilled only once it is empty.
	 */
	private List<String> mUploadFailLeaderboardIDList;

	public AELeaderboardReUploadHandler(Context context,
			AELeaderboardSDK sdkInstance) {
		mContext = context;
		mSDKInstance = sdkInstance;
		mLstUserID = new ArrayList<String>();
		mUploadFailLeaderboardIDList = new ArrayList<String>();
	}

	public void addMonitoringUser(String strAccountID) {
		mLstUserID.add(strAccountID);
	}

	public void startUploadRecord() {
		sendEmptyMessage(MSG_UPLOAD_RANKING);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_INIT:
			initObservedUserList();
			sendEmptyMessage(MSG_UPLOAD_RANKING);
			break;
		case MSG_UPLOAD_RANKING:
			handleUploadMsg();
			break;
		default:
			;
		}
	}

	public void clearAllMsg() {
		removeMessages(MSG_INIT);
		removeMessages(MSG_UPLOAD_RANKING);
	}

	public void initObservedUserList() {
		clearAllMsg();
		mLstUserID.clear();
		mLstUserID.addAll(mSDKInstance.getAllUserList());
		mUploadFailLeaderboardIDList.clear();
	}

	public void handleUploadMsg() {
		// Removing queued messages first means a step started here cancels any step already
		// waiting, so a callback and a delayed retry do not both start uploads.
		clearAllMsg();
		if (mUploadFailLeaderboardIDList.size() < 1) {
			mUploadFailLeaderboardIDList = getNextUploadFailLeaderIDList();
		}
		if (mUploadFailLeaderboardIDList.size() < 1) {
			// 目前沒有待上傳的排行榜，10秒後重新載入使用者清單
			sendEmptyMessageDelayed(MSG_INIT, 10000);
			return;
		}

		// Only the first user in the list is ever uploaded for; the list is not rotated between
		// steps.
		String strAccountID = mLstUserID.get(0);
		String strLeaderboardID = mUploadFailLeaderboardIDList.get(0);
		String strScore = mSDKInstance.getUserByID(strAccountID)
				.getLeaderboardValueByID(strLeaderboardID);

		new AESelfLeaderboardUpdateThread(strAccountID, strLeaderboardID,
				strScore, this).start();
		// The ID is removed as soon as its thread starts, so after a failure the delayed retry
		// moves on to the next pending ID in this copy.
		mUploadFailLeaderboardIDList.remove(0);
	}

	public List<String> getNextUploadFailLeaderIDList() {
		List<String> list = new ArrayList<String>();

		if (mLstUserID.size() > 0) {
			String strAccountID = mLstUserID.get(0);
			list.addAll(mSDKInstance.getUserByID(strAccountID)
					.getUploadFailLeaderboardIDList());
		}
		return list;
	}

	@Override
	public void onUpdateSuccess(String accountID, String leaderboardID, String scores) {
		mSDKInstance.getUserByID(accountID).onUploadLeaderboardSuccess(leaderboardID, scores);
		// Sending a message rather than calling handleUploadMsg directly runs the next step on the
		// handler's looper thread, whatever thread this callback arrives on.
		sendEmptyMessage(MSG_UPLOAD_RANKING);
	}

	@Override
	public void onUpdateFailure() {
		sendEmptyMessageDelayed(MSG_UPLOAD_RANKING, 10000);
	}

	@Override
	public void onNetworkError() {
		// After a refused upload or a network error the next step waits as long as after an idle pass.
		sendEmptyMessageDelayed(MSG_UPLOAD_RANKING, 10000);
	}

	// --------------------------------------內部類別-------------------------------------//
	private class AEUploadFailRecord {

		private String mUserID;
		private String mLeaderboardID;
		private String mScore;

		public AEUploadFailRecord(String strAccountID, String strLeaderboardID) {
			mUserID = strAccountID;
			mLeaderboardID = strLeaderboardID;
		}
	}

}
