package com.norvolio.leaderboard.thread;

import com.norvolio.leaderboard.cache.AELeaderboardCache;
import com.norvolio.util.AELogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Asks for the global list of a leaderboard (a JSON array of {id, name, score}); the cache merges
 * it with the active player's own score, and that merged list is what the listener gets.
 */
public class AEGlobalLeaderboardQueryThread extends AELeaderboardQueryThread {
	private static String TAG = AEGlobalLeaderboardQueryThread.class.getName();
	private static String API_NAME = "/leaderboard/global";

	private String mLeaderboardID;
	private String mAccountID;
	private String mRankingID;

	public AEGlobalLeaderboardQueryThread(String leaderboardID, String accountID, String rankingID,
			OnQueryListener listener) {
		super(API_NAME, listener);
		mLeaderboardID = leaderboardID;
		mAccountID = accountID;
		mRankingID = rankingID;
	}

	@Override
	protected void putQueryValues(Map<String, String> valueConfig) {
		valueConfig.put("leaderboardid", mLeaderboardID);
		valueConfig.put("userid", mAccountID);
		valueConfig.put("rankingid", mRankingID);
	}

	@Override
	protected boolean onHttpSuccess(String result) {
		try {
			new JSONArray(result);
		} catch (JSONException e) {
			AELogUtil.e(TAG, "Parser Global Ranking Error", e);
			return false;
		}
		AELeaderboardCache.getInstance().setGlobalRanking(mLeaderboardID, result);
		return true;
	}

	@Override
	protected void onSuccess(String result) {
		if (mListener != null) mListener.onQuerySuccess(AELeaderboardCache.getInstance().getGlobalRanking(mLeaderboardID));
	}
}
