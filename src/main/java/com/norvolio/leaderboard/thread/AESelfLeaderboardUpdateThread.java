/*
 * Uploads one score. start() writes it to AELeaderboardCache first, then sends it only when the
 * account is not a guest or IS_UPLOAD_GUEST_SCORE allows guests. The base class runs the GET, and
 * only a body with ret 0 counts as a success. Each callback updates the AELeaderboardUser that
 * AELeaderboardSDK holds for the account, then calls the listener. The callbacks call mListener
 * without a null check, so a listener must be given.
 */
package com.norvolio.leaderboard.thread;

import com.norvolio.base.AEGame;
import com.norvolio.base.AEUser;
import com.norvolio.config.AEUserRole;
import com.norvolio.leaderboard.AELeaderboardSDK;
import com.norvolio.leaderboard.AELeaderboardUser;
import com.norvolio.leaderboard.cache.AELeaderboardCache;
import com.norvolio.leaderboard.config.AELeaderboardConfig;
import com.norvolio.util.AELogUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the account's score in AELeaderboardCache, so a re-upload can read it, then sends it. A
 * guest's score is only kept unless IS_UPLOAD_GUEST_SCORE. A failure or network error records the
 * leaderboard in the account's upload-fail list, a success clears it.
 */
public class AESelfLeaderboardUpdateThread extends AELeaderboardThread {
	private static String TAG = AESelfLeaderboardUpdateThread.class.getName();
	private static String API_NAME = "/leaderboard/update";

	private String mAccountID;
	private String mLeaderboardID;
	private String mScore;
	private OnUpdateListener mListener;

	public AESelfLeaderboardUpdateThread(String accountID, String leaderboardID, String score,
			OnUpdateListener listener) {
		super(API_NAME);
		mAccountID = accountID;
		mLeaderboardID = leaderboardID;
		mScore = score;
		mListener = listener;
	}

	@Override
	public void start() {
		// The cache is written before the guest check, so a score that is never sent is still read
		// back as the player's own.
		AELeaderboardCache.getInstance().setUserScore(mLeaderboardID, mAccountID, mScore);

		// An account AEGame does not hold gives null and is treated like a guest.
		AEUser user = AEGame.getInstance().getAllAEUser().get(mAccountID);
		if (!AELeaderboardConfig.IS_UPLOAD_GUEST_SCORE
				&& (user == null || AEUserRole.GUEST == user.getUserRole())) {
			AELogUtil.i(TAG, "Guest score is kept locally: " + mAccountID);
			// A skipped guest upload returns without calling any listener method.
			return;
		}
		super.start();
	}

	@Override
	protected void putQueryValues(Map<String, String> valueConfig) {
		valueConfig.put("leaderboardid", mLeaderboardID);
		valueConfig.put("userid", mAccountID);
		// The server also gets AEGame's player id for the account.
		valueConfig.put("dataid", AEGame.getInstance().getAEPlayerIDByAccount(mAccountID));
		valueConfig.put("score", mScore);
	}

	@Override
	protected boolean onHttpSuccess(String result) {
		try {
			// optInt falls back to -1, so a JSON object without a numeric "ret" fails. A body that
			// is not a JSON object throws and also fails.
			return new JSONObject(result).optInt("ret", -1) == 0;
		} catch (JSONException e) {
			AELogUtil.e(TAG, "Parser Update Result Error", e);
			return false;
		}
	}

	@Override
	protected void onSuccess(String result) {
		AELeaderboardUser user = getLeaderboardUser();
		if (user != null) {
			// The user is saved right after it records the upload, so what it keeps survives a
			// restart.
			user.onUploadLeaderboardSuccess(mLeaderboardID, mScore);
			user.saveToPref();
		}
		// The listener runs after the user is updated, and on the worker thread.
		mListener.onUpdateSuccess(mAccountID, mLeaderboardID, mScore);
	}

	@Override
	protected void onFailure() {
		recordUploadFailure();
		mListener.onUpdateFailure();
	}

	@Override
	protected void onNetworkError() {
		recordUploadFailure();
		mListener.onNetworkError();
	}

	private void recordUploadFailure() {
		AELeaderboardUser user = getLeaderboardUser();
		if (user == null) {
			return;
		}
		// The list is changed in place and then persisted. The contains check keeps each
		// leaderboard id in it once, however often an upload fails.
		List<String> lstFail = user.getUploadFailLeaderboardIDList();
		if (!lstFail.contains(mLeaderboardID)) {
			lstFail.add(mLeaderboardID);
		}
		user.saveToPref();
	}

	/**
	 * Null for an account the leaderboard SDK does not monitor.
	 */
	private AELeaderboardUser getLeaderboardUser() {
		AELeaderboardSDK sdk = AELeaderboardSDK.getInstance();
		// The SDK may not exist yet, and an account outside its user list has no
		// AELeaderboardUser.
		if (sdk == null || !sdk.getAllUserList().contains(mAccountID)) {
			return null;
		}
		return sdk.getUserByAccount(mAccountID);
	}

	public interface OnUpdateListener {
		public void onUpdateSuccess(String account, String leaderboardID, String score);

		public void onUpdateFailure();

		public void onNetworkError();
	}
}
