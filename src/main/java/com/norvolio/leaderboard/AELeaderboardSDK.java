/*
 * Keeps a process-wide leaderboard manager that wraps each base-layer user with a non-empty
 * account in an AELeaderboardUser, keyed by account. initSDK must run first: it stores the
 * activity as context, points the shared AELeaderboardCache at it, builds the instance, loads
 * users and starts the re-upload handler; until then getInstance returns null. saveAllAEUser
 * writes each user's ID lists back to preferences.
 */
package com.norvolio.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norvolio.base.AEGame;
import com.norvolio.base.AEUser;
import com.norvolio.leaderboard.cache.AELeaderboardCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AELeaderboardSDK {

	private static final String TAG = "com.norvolio.leaderboard.AELeaderboardSDK";
	
	private static AELeaderboardSDK mAELeaderboardSDK;
	private static Context mContent;
	private static SharedPreferences mPrefrence;

	
	/*
	 * mAEUserMap : Maps the user account to its AELeaderboardUser instance.
	 */
	private Map<String, AELeaderboardUser> mAEUserMap;	
	private AELeaderboardUser mActiveUser;
	private AELeaderboardReUploadHandler mReUploadHandler;
	
	
	public AELeaderboardSDK() {

		mAEUserMap = new HashMap<String, AELeaderboardUser>();
		mReUploadHandler = new AELeaderboardReUploadHandler(mContent, this);
	}


	public static AELeaderboardSDK getInstance() {

		return mAELeaderboardSDK;
	}

	
	public static void initSDK(Activity activity) {

		// Assigned before the constructor runs, because the constructor hands mContent to the
		// re-upload handler and each AELeaderboardUser reads preferences through it.
		mContent = activity;
		mPrefrence = activity.getSharedPreferences("AECenter", Context.MODE_PRIVATE);
		AELeaderboardCache.getInstance().setContext(activity);
		mAELeaderboardSDK = new AELeaderboardSDK();
		// Users are loaded, and each is registered with the handler through addMonitoringUser,
		// before startUploadRecord is called.
		mAELeaderboardSDK.loadAllAEUser();
		mAELeaderboardSDK.mReUploadHandler.startUploadRecord();
	}
	
	public void loadAllAEUser() {

		Map<String, AEUser> aeUserMap = AEGame.getInstance().getAllAEUser();
		for (Map.Entry<String, AEUser> user : aeUserMap.entrySet()) {

			String loginAccount = user.getValue().getAEAccount();
			// Null or empty accounts are skipped; a repeated account replaces the earlier map
			// entry and is registered with the handler again.
			if (loginAccount != null && loginAccount.length() > 0) {

				mAEUserMap.put(loginAccount, new AELeaderboardUser(mContent, loginAccount));
				mReUploadHandler.addMonitoringUser(loginAccount);
			}
		}
	}
	
	public void saveAllAEUser() {

		for (Map.Entry<String, AELeaderboardUser> user : mAEUserMap.entrySet()) {

			user.getValue().saveToPref();
		}
	}

	public List<String> getAllUserList() {

		Set<String> userAccount = mAEUserMap.keySet();
		List<String> list = new ArrayList<String>();
		// A copy of the keys in HashMap order, which is unspecified; changing the list leaves the
		// map untouched.
		list.addAll(userAccount);
		
		return list;
	}

	public AELeaderboardUser getUserByID(String account) {

		for (Map.Entry<String, AELeaderboardUser> user : mAEUserMap.entrySet()) {
			if (user.getKey().equals(account)) {
				return user.getValue();
			}
		}

		// No match yields a new, unmapped user with an empty account, never null.
		return new AELeaderboardUser(mContent, "");
	}

	public AELeaderboardUser getUserByAccount(String account) {

		for (Map.Entry<String, AELeaderboardUser> user : mAEUserMap.entrySet()) {
			if (user.getKey().equals(account)) {
				return user.getValue();
			}
		}

		return new AELeaderboardUser(mContent, "");
	}

	public void subscribeUserAction() {

	}
	
	
	public static void login() {
		
	}

	public static void register() {

	}

	public static void onPause() {

	}

	public static void onResume() {

	}
	
}
