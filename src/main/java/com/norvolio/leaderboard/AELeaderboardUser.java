/*
 * Holds one account's leaderboard sync state: a list of cached leaderboard IDs and a list of IDs
 * whose upload failed, both persisted in the AELeaderboardSync preferences file under keys built
 * from the account. The constructor loads both lists, saveToPref writes them back, and the getters
 * return the fields themselves, not copies. Scores are read from AELeaderboardCache with the
 * account as user ID.
 */
package com.norvolio.leaderboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvolio.base.AEGame;
import com.norvolio.leaderboard.cache.AELeaderboardCache;
import com.norvolio.util.AECommonUtil;

import java.util.List;
import java.util.Vector;

public class AELeaderboardUser {

	private static String TAG = "com.norvolio.leaderboard.AELeaderboardUser";
	
	private static String LEADERBOARD_SYNC_PREFERENCE = "AELeaderboardSync";
	private static String KEY_SYNC_LEADERBOARD_LIST = "Sync:%s";
	private static String KEY_SYNC_FAIL_LEADERBOARD_LIST = "SyncFail:%s";

	
	private String mKeyCacheLeaderboard;
	private String mKeyUploadFaileLeaderboard;

	/*
    * mAEUserID : User ID on AECenter Platform
    * mAECenterID : User ID in AECenter sdk
    * 
    * mCacheLeaderboardIDVec : Leaderboard IDs recorded in the Memory Cache
    * mUploadFailLeaderboardIDVec : Leaderboard IDs recorded the field which was failed to Upload
    */
	private Context mContext;
	private String mAEUserID;
	private String mAEAccount;
	private String mAECenterID;
	private String mAEUserName;

	private List<String> mCacheLeaderboardIDVec;
	private List<String> mUploadFailLeaderboardIDVec ;
	
	
	public AELeaderboardUser(Context context, String account) {

		mContext = context;
		mAEAccount = account;
		mAEUserID = AEGame.getInstance().getAEUserByAccount(mAEAccount).getAEPlayerID();

		// For account "alice" the keys are "Sync:alice" and "SyncFail:alice", giving each account
		// its own pair within the shared file.
		mKeyCacheLeaderboard = String.format(KEY_SYNC_LEADERBOARD_LIST, mAEAccount);
		mKeyUploadFaileLeaderboard = String.format(KEY_SYNC_FAIL_LEADERBOARD_LIST, mAEAccount);
		
		mCacheLeaderboardIDVec = new Vector<String>();
		mUploadFailLeaderboardIDVec = new Vector<String>();
		
		loadFromPref();		
	}

	public void bind() {

	}
	
	public void login() {
		
	}
	
	public void onGamePause() {

	}

	
	public void onGameResume() {

	}

	public void loadFromPref() {

		SharedPreferences prefernce = mContext.getSharedPreferences(LEADERBOARD_SYNC_PREFERENCE, Context.MODE_PRIVATE);
		// Both fields are replaced by the lists the helper returns, so the Vectors made in the
		// constructor are discarded.
		mCacheLeaderboardIDVec = AECommonUtil.getStringListFromPrefrence(prefernce, mKeyCacheLeaderboard);
		mUploadFailLeaderboardIDVec = AECommonUtil.getStringListFromPrefrence(prefernce, mKeyUploadFaileLeaderboard);
	}

	public void saveToPref() {

		SharedPreferences prefernce = mContext.getSharedPreferences(LEADERBOARD_SYNC_PREFERENCE, Context.MODE_PRIVATE);
		AECommonUtil.putStringListToPreference(prefernce, mKeyCacheLeaderboard, mCacheLeaderboardIDVec);
		AECommonUtil.putStringListToPreference(prefernce, mKeyUploadFaileLeaderboard, mUploadFailLeaderboardIDVec);
	}

	public List<String> getUploadFailLeaderboardIDList() {
		
		return mUploadFailLeaderboardIDVec; 
	}

	public List<String> getCacheLeaderboardIDList() {
		
		return mCacheLeaderboardIDVec; 
	}

	public String getLeaderboardValueByID(String leaderboardID) {

		// Reads "Score_<account>" from file "Leaderboard_<id>"; the cache returns "" rather than
		// null when there is no context, the account is empty or nothing is stored.
		return AELeaderboardCache.getInstance().getUserScore(leaderboardID, mAEAccount);
	}
	
	public void onUploadLeaderboardSuccess(String leaderboardID, String value) {
		
		// The ID leaves the failure list only if the cached score still equals the uploaded one:
		// with "120" cached, uploading "120" removes it, while "100" keeps it; remove drops only
		// the first occurrence.
		if (getLeaderboardValueByID(leaderboardID).equals(value)) {
			mUploadFailLeaderboardIDVec.remove(leaderboardID);
		}
	}
}
