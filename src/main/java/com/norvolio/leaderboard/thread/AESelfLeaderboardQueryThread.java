package com.norvolio.leaderboard.thread;

import com.norvolio.leaderboard.cache.AELeaderboardCache;
import com.norvolio.util.AELogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the account's score and rank on a leaderboard ({"score":..,"rank":..}) and keeps the
 * rank in AELeaderboardCache. The cached score stays the player's own latest one, which the update
 * thread keeps and a re-upload sends, even when the server does not have it yet.
 */
public class AESelfLeaderboardQueryThread extends AELeaderboardQueryThread {
	private static String TAG = AESelfLeaderboardQueryThread.class.getName();
	private static String API_NAME = "/leaderboard/self";

	private String mAccountID;
	private String mLeaderboardID;

	public AESelfLeaderboardQueryThread(String accountID, String leaderboardID) {
		this(accountID, leaderboardID, null);
	}

	public AESelfLeaderboardQueryThread(String accountID, String leaderboardID, OnQueryListener listener) {
		super(API_NAME, listener);
		mAccountID = accountID;
		mLeaderboardID = leaderboardID;
	}

	@Override
	protected void putQueryValues(Map<String, String> valueConfig) {
		valueConfig.put("leaderboardid", mLeaderboardID);
		valueConfig.put("userid", mAccountID);
	}

	@Override
	protected boolean onHttpSuccess(String result) {
		try {
			JSONObject jsonResult = new JSONObject(result);
			int rank = jsonResult.getInt("rank");
			AELeaderboardCache.getInstance().setUserRank(mLeaderboardID, mAccountID, Integer.toString(rank));
		} catch (JSONException e) {
			AELogUtil.e(TAG, "Parser Self Score Error", e);
			return false;
		}
		return true;
	}
}
