package com.norvolio.leaderboard.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvolio.base.AEGame;
import com.norvolio.leaderboard.AELeaderBoardProxy;
import com.norvolio.util.AELogUtil;

/**
 * Each leaderboard has its own preferences file. For leaderboard "L1" and user "42" the file is
 * Leaderboard_L1, with keys Global, Friend_42, Rank_42 and Score_42.
 */
public class AELeaderboardCache {
	private static String TAG = "com.norvolio.leaderboard.cache.AELeaderboardCache";

	private static String FILE_LEADERBOARD = "Leaderboard_%s";
	private static String KEY_GLOBAL_RANKING = "Global";
	private static String KEY_FRIEND_RANKING = "Friend_%s";
	private static String KEY_USER_ID = "ID:%s";
	private static String KEY_USER_RANK = "Rank_%s";
	private static String KEY_USER_SCORE = "Score_%s";
	private static String KEY_SYNC_FLAG = "Sync";
	
	private static AELeaderboardCache sInstance = null;
	private Context mContext = null;

	public static AELeaderboardCache getInstance() {
		if (sInstance == null) {
			sInstance = new AELeaderboardCache();
		}
		return sInstance;
	}


	/*@
	 * set the context for the Leaderboard Cachce
	 * 
	 */
	public void setContext(Context context) {
		// Getters return "" while this is unset; setters expect it to be set.
		mContext = context;
	}
	
	 
	/*@
	 * get the global ranking 
	 * @savingKey: The key corresponding to the file name of leaderbaord data
	 * @return : the global ranking
	 */
	public String getGlobalRanking(String savingKey) {

		// A missing context and a missing entry both give "".
		if (mContext == null) {
			return "";
		}

		String fileName = String.format(FILE_LEADERBOARD, savingKey);
		SharedPreferences rankingPrefer = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return rankingPrefer.getString(KEY_GLOBAL_RANKING, "");
	}
	
	
	/*@
	 * set the global ranking list in the local cache file.
	 * @leaderboardID : The leaderboard ID , used to save data
	 * @return : void
	 */
	public void setGlobalRanking(String leaderboardID, String rankingList) {

		String fileName = String.format(FILE_LEADERBOARD, leaderboardID);
		SharedPreferences rankingPrefer = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = rankingPrefer.edit();
		editor.putString(KEY_GLOBAL_RANKING, rankingList);
		// commit writes synchronously, so the value is stored before the proxy refresh below runs.
		editor.commit();

		// Requires a current active user; the refresh uses that user's account, not the
		// leaderboard ID.
		String account = AEGame.getInstance().getCurActiveUser().getAEAccount();
		AELeaderBoardProxy proxy = new AELeaderBoardProxy(mContext, leaderboardID);
		proxy.refreshGlobalListWithAccount(account);
	}
		
	
	/*@
	 * Get the ranking of user's friends by user ID
	 * @userID : The player's ID on current Platform
	 */
	public String getFriendRanking(String leaderboardID, String userID) {
		
		// Formatted before the checks; a null userID yields "Friend_null", but the method returns
		// before using it.
		String keyRanking = String.format(KEY_FRIEND_RANKING, userID);

		if (mContext == null || userID == null || userID.length() < 1) {
			return "";
		}

		String fileName = String.format(FILE_LEADERBOARD, leaderboardID);
		SharedPreferences rankingPrefer = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (!rankingPrefer.contains(keyRanking)) {
			return "";
		}
		
		return rankingPrefer.getString(keyRanking, "");
	}

	
	/*@
	 * Set the ranking of user's friends by user ID
	 * @userID : The player's ID on current Platform
	 */
	public void setFriendRanking(String leaderboardID, String userID, String rankingList) {
		
		String keyRankingList = String.format(KEY_FRIEND_RANKING, userID);
		String fileName = String.format(FILE_LEADERBOARD, leaderboardID);
		SharedPreferences rankingPrefer = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = rankingPrefer.edit();
		editor.putString(keyRankingList, rankingList);
		editor.commit();

		String account = AEGame.getInstance().getCurActiveUser().getAEAccount();
		AELeaderBoardProxy proxy = new AELeaderBoardProxy(mContext, leaderboardID);
		proxy.refreshFriendListWithAccount(account);
	}

	
	/*
	 * @getUserRank: Get the user rank with the user ID
	 * @userID : The user's ID on current Platform
	 */
	public String getUserRank(String leaderboardID, String userID) {

		if (mContext == null || userID == null || userID.length() < 1) {
			return "";
		}

		String fileName = String.format(FILE_LEADERBOARD, leaderboardID);
		SharedPreferences rankingPrefer = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Needed because getInt would otherwise return the default -1, shown as "-1"; a missing
		// rank gives "" instead.
		if (!rankingPrefer.contains(String.format(KEY_USER_RANK, userID))) {
			return "";
		}
	
		// Rank is stored as an int and returned as a decimal string.
		return Integer.toString(
						rankingPrefer.getInt(String.format(KEY_USER_RANK, userID), -1));
	}


	/*
	 * @setUserRank : set the user rank to the specific local file
	 * @userID : The rank saving will base on the user ID
	 */
	public void setUserRank(String leaderboardID, String userID, String newRank) {

		if (userID == null || userID.length() < 1) {

			AELogUtil.w(TAG, "Save Ranking Error, the user id is null!");
			return;
		}
	
		String fileName = String.format(FILE_LEADERBOARD, leaderboardID);
		SharedPreferences rankingPrefer = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor rankingEditor = rankingPrefer.edit();
		// newRank must parse as an int, for example "12" becomes 12. Null or non-numeric input
		// throws NumberFormatException before anything is written.
		rankingEditor.putInt(String.format(KEY_USER_RANK, userID), Integer.parseInt(newRank));
		rankingEditor.commit();
	
		AELeaderBoardProxy proxy = new AELeaderBoardProxy(mContext, leaderboardID);
		proxy.refreshGlobalListWithAccount(userID);
	}


	/*
	 * @Get the user score with the user ID
	 * @userID : The user's ID on current Platform
	 */
	public String getUserScore(String leaderboardID, String userID) {

		if (mContext == null || userID == null || userID.length() < 1) {
			return "";
		}

		String fileName = String.format(FILE_LEADERBOARD, leaderboardID);
		SharedPreferences rankingPrefer = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return rankingPrefer.getString(String.format(KEY_USER_SCORE, userID), "");
	}

	/*
	 * @setUserScore : set the user score to the specific local file
	 * @userID : The score saving will base on the user ID
	 */
	public void setUserScore(String leaderboardID, String userID, String newScore) {

		// Null score is rejected, but an empty string is stored. Scores are kept as strings,
		// unlike ranks, and no refresh follows.
		if (newScore == null || userID == null || userID.length() < 1) {

			AELogUtil.w(TAG, "Save Score Error, the user id or score is null!");
			return;
		}

		String fileName = String.format(FILE_LEADERBOARD, leaderboardID);
		SharedPreferences rankingPrefer = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor rankingEditor = rankingPrefer.edit();
		rankingEditor.putString(String.format(KEY_USER_SCORE, userID), newScore);
		rankingEditor.commit();
	}

}
