package com.norvolio.leaderboard.thread;

import com.norvolio.base.AEGame;
import com.norvolio.leaderboard.cache.AELeaderboardCache;
import com.norvolio.util.AELogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Asks for the friend list of a leaderboard (a JSON array of {id, name, score}) and keeps it for
 * the active account, merged with that player's own score; the merged list is what the listener
 * gets.
 */
public class AEFirendLeaderboardQueryThread extends AELeaderboardQueryThread {
	private static String TAG = AEFirendLeaderboardQueryThread.class.getName();
	private static String API_NAME = "/leaderboard/friend";

	private String mLeaderboardID;
	private String mAccountID;
	private String mActiveAccount;

	public AEFirendLeaderboardQueryThread(String leaderboardID, String accountID, OnQueryListener listener) {
		super(API_NAME, listener);
		mLeaderboardID = leaderboardID;
		mAccountID = accountID;
		mActiveAccount = AEGame.getInstance().getCurActiveUser().getAEAccount();
	}

	@Override
	protected void putQueryValues(Map<String, String> valueConfig) {
		valueConfig.put("leaderboardid", mLeaderboardID);
		valueConfig.put("userid", mAccountID);
	}

	@Override
	protected boolean onHttpSuccess(String result) {
		try {
			new JSONArray(result);
		} catch (JSONException e) {
			AELogUtil.e(TAG, "Parser Friend Ranking Error", e);
			return false;
		}
		AELeaderboardCache.getInstance().setFriendRanking(mLeaderboardID, mActiveAccount, result);
		return true;
	}

	@Override
	protected void onSuccess(String result) {
		if (mListener != null) mListener.onQuerySuccess(AELeaderboardCache.getInstance().getFriendRanking(mLeaderboardID, mActiveAccount));
	}
}
