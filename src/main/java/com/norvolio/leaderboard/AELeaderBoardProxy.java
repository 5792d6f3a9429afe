/*
 * Keeps a local copy of one leaderboard in a private SharedPreferences file: per-account scores
 * and ranks, one shared global list, and one friend list per account, with the lists stored as
 * JSON array strings. A score is written only when it beats the stored one under the chosen update
 * type. The two refresh methods merge the account's stored score into the cached list, sort the
 * list by the chosen sort type and write it back. Both refresh methods do nothing until the
 * account already has a score and a rank stored, so a rank must be written first, for example
 * through setRankByAccount.
 */
package com.norvolio.leaderboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvolio.leaderboard.config.AELeaderboardScoreUpdateType;
import com.norvolio.leaderboard.config.AELeaderboardSortType;
import com.norvolio.util.AELogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AELeaderBoardProxy {

	private static String TAG = "com.norvolio.leaderboard.AELeaderBoardProxy";

	private String mLeaderboardID;
	private AELeaderboardScoreUpdateType mScoreUpdateType;
	private AELeaderboardSortType mSortType;

	private String mLeaderboardName;
	/**
	 * Value assumed for an account with no stored score, both when comparing in
	 * updateScoreByAccount and when reading the score in the refresh methods.
	 */
	private String mScoreDefaultValue;

	// sharedPreference
	private String mPreferenceFile;
	/**
	 * One preferences file per leaderboard ID, opened once in the constructor; every getter and
	 * writer below reads and commits through it.
	 */
	private SharedPreferences mPreference;

	/**
	 * Format strings filled with the leaderboard or account ID; for account abc the score key is
	 * Score_abc. The global list key has no placeholder, so all accounts on this proxy share one
	 * global list.
	 */
	private static String FILE_LEADERBOARD = "Leaderboard_%s";
	private static String KEY_USER_SCORE = "Score_%s";
	private static String KEY_USER_RANK = "Rank_%s";
	private static String KEY_GLOBAL_RANKING = "Global";
	private static String KEY_FRIEND_RANKING = "Friend_%s";
	private static String KEY_SCORE_UPDATE_TYPE = "Score_Update_Type";
	private static String KEY_SORT_TYPE = "Sort_Type";

	public AELeaderBoardProxy(Context context,
			String leaderboardID, String leaderboardName,
			AELeaderboardScoreUpdateType scoreUpdateType,
			AELeaderboardSortType sortType) {
		mLeaderboardID = leaderboardID;
		mLeaderboardName = leaderboardName;
		mScoreUpdateType = scoreUpdateType;
		mSortType = sortType;
		mScoreDefaultValue = "0";

		mPreferenceFile = String.format(FILE_LEADERBOARD, mLeaderboardID);
		// MODE_PRIVATE keeps the file to this app; two proxies built with the same leaderboard ID
		// open the same file and share its keys.
		mPreference = context.getSharedPreferences(mPreferenceFile, Context.MODE_PRIVATE);
	}

	public AELeaderBoardProxy(Context context,
			String leaderboardID,
			AELeaderboardScoreUpdateType scoreUpdateType,
			AELeaderboardSortType sortType) {
		this(context, leaderboardID, "", scoreUpdateType, sortType);
	}

	/**
	 * Defaults to keeping the highest score and listing scores from highest to lowest.
	 */
	public AELeaderBoardProxy(Context context, String leaderboardID) {
		this(context, leaderboardID, "",
				AELeaderboardScoreUpdateType.HIGHEST_SCORE,
				AELeaderboardSortType.DESCEND_TYPE);
	}

	public void setScoreType(AELeaderboardScoreUpdateType scoreType) {
		mScoreUpdateType = scoreType;
	}

	public void setSortType(AELeaderboardSortType sortType) {
		mSortType = sortType;
	}

	public void loadFromPref() {

	}

	public void saveToPref() {

	}

	public String getScoreByAccount(String accountID) {
		// Returns an empty string both for a blank account ID and for an account with no stored
		// score.
		if (accountID == null || accountID.length() < 1) {
			return "";
		}

		String key = String.format(KEY_USER_SCORE, accountID);
		return mPreference.getString(key, "");
	}

	public void updateScoreByAccount(String accountID, String score) {
		// A blank account or score is ignored. Both the new and the stored score go through
		// Double.parseDouble, so a non-numeric value throws NumberFormatException out of this
		// method.
		if (accountID == null || accountID.length() < 1
				|| score == null || score.length() < 1) {
			return;
		}

		String key = String.format(KEY_USER_SCORE, accountID);
		SharedPreferences.Editor editor = mPreference.edit();

		double updateValue = Double.parseDouble(score);
		String currentValueStr = mPreference.getString(key, mScoreDefaultValue);
		double currentValue = Double.parseDouble(currentValueStr);
		// Example with HIGHEST_SCORE: an account with nothing stored compares against 0, so 120 is
		// written as 120.0 in Double.toString form, and a later 90 is not written. Any update type
		// other than the two below leaves the stored score unchanged.
		switch (mScoreUpdateType) {
		case HIGHEST_SCORE:
			if (updateValue > currentValue) {
				editor.putString(key, Double.toString(updateValue));
				editor.commit();
			}
			break;
		case LOWEST_SCORE:
			if (updateValue < currentValue) {
				editor.putString(key, Double.toString(updateValue));
				editor.commit();
			}
			break;
		default:

			break;
		}
	}

	public String getRankByAccount(String accountID) {
		if (accountID == null || accountID.length() < 1) {
			return "";
		}

		// Ranks are stored as ints, as AELeaderboardCache and the global refresh write them.
		String key = String.format(KEY_USER_RANK, accountID);
		if (!mPreference.contains(key)) {
			return "";
		}
		// The -1 default is never returned, because the contains check above has already handled a
		// missing key.
		return Integer.toString(mPreference.getInt(key, -1));
	}

	public void setRankByAccount(String accountID, String rank) {
		if (accountID == null || accountID.length() < 1
				|| rank == null || rank.length() < 1) {
			return;
		}
		String key = String.format(KEY_USER_RANK, accountID);
		SharedPreferences.Editor editor = mPreference.edit();
		// The rank string must be a plain integer; Integer.parseInt throws NumberFormatException
		// for input such as 3.0.
		editor.putInt(key, Integer.parseInt(rank));
		editor.commit();
	}

	public String getGloablListByAccount(String accountID) {
		// Returns the one shared global list whatever account is passed; an empty string means no
		// list has been stored yet.
		return mPreference.getString(KEY_GLOBAL_RANKING, "");
	}

	public String getFriendListByAccount(String accountID, String rankingID) {
		// The friend list key is built from the account ID alone.
		return mPreference.getString(String.format(KEY_FRIEND_RANKING, accountID), "");
	}

	/**
	 * Merges the account's stored score into the cached global list, sorts it, and writes the list
	 * and possibly a new rank back in one commit. A JSON error is logged, and since the editor is
	 * only opened after all JSON work, nothing is written in that case.
	 */
	public void refreshGlobalListWithAccount(String accountID) {
		String keyForScore = String.format(KEY_USER_SCORE, accountID);
		String keyForRank = String.format(KEY_USER_RANK, accountID);

		// Without both a stored score and a stored rank nothing is refreshed.
		if (!mPreference.contains(keyForScore) || !mPreference.contains(keyForRank)) {
			return;
		}

		int currentRank = mPreference.getInt(keyForRank, 0);
		String userScoreStr = mPreference.getString(keyForScore, mScoreDefaultValue);
		// Parsed before the try block, so a non-numeric stored score throws to the caller instead
		// of being logged.
		double userScore = Double.parseDouble(userScoreStr);
		JSONArray globalListArray = new JSONArray();

		try {
			JSONObject userObject = new JSONObject();
			userObject.put("id", accountID);
			// The account ID also fills the name field of a newly added entry.
			userObject.put("name", accountID);
			userObject.put("score", userScore);

			// A missing list is read as an empty JSON array.
			JSONArray currentListArray = new JSONArray(mPreference.getString(KEY_GLOBAL_RANKING, "[]"));
			boolean isExist = false;
			List<JSONObject> lstItems = new ArrayList<JSONObject>();

			// 重新整理資料
			for (int i = 0; i < currentListArray.length(); i++) {
				JSONObject tempObject = currentListArray.getJSONObject(i);

				String idForRanking = tempObject.optString("id", "");
				if (idForRanking.equals(accountID)) {
					isExist = true;
					// An existing entry keeps its other fields and takes the stored score even
					// when it is worse than the score the entry held.
					tempObject.put("score", userScore);
				}
				lstItems.add(tempObject);
			}
			if (!isExist) {
				lstItems.add(userObject);
			}

			Object[] lstSortedUser = lstItems.toArray();
			// Returns 1 when lhs belongs after rhs: the larger score for ASCEND_TYPE, the smaller
			// for DESCEND_TYPE. Arrays.sort on objects is stable, so tied scores keep their stored
			// order, and a newly appended account stays behind entries with the same score.
			Arrays.sort(lstSortedUser, new Comparator<Object>() {
				@Override
				public int compare(Object lhs, Object rhs) {
					Double LHS = ((JSONObject) lhs).optDouble("score");
					Double RHS = ((JSONObject) rhs).optDouble("score");

					if (LHS.equals(RHS)) {
						return 0;
					}
					if (AELeaderboardSortType.ASCEND_TYPE == mSortType
							&& LHS > RHS) {
						return 1;
					}

					if (AELeaderboardSortType.DESCEND_TYPE == mSortType
							&& LHS < RHS) {
						return 1;
					}
					return -1;
				}
			});

			// The list keeps its length: a user not yet in it gets a place only by sorting above
			// the last entry, which then drops out.
			int rank = lstSortedUser.length;
			// Example with DESCEND_TYPE and a stored list 90, 80, 70: a new account with 75 sorts
			// to 90, 80, 75, 70, the first three are kept and rank becomes 3. With 60 the account
			// lands in the dropped last slot and rank stays 4, the full sorted length.
			int resultLength;
			if (isExist) {
				resultLength = lstSortedUser.length;
			} else {
				resultLength = lstSortedUser.length - 1;
			}
			for (int i = 0; i < resultLength; i++) {
				globalListArray.put(lstSortedUser[i]);

				JSONObject tempObject = (JSONObject) lstSortedUser[i];
				String idForRanking = tempObject.optString("id", "");

				if (idForRanking.equals(accountID)) {
					rank = i + 1;
				}
			}

			SharedPreferences.Editor editor = mPreference.edit();
			editor.putString(KEY_GLOBAL_RANKING,globalListArray.toString());
			// A rank inside the kept list is always written. A rank equal to the sorted length
			// means last place or dropped, and it is written only if it is larger than the stored
			// rank, so this path never improves the stored rank.
			if (rank < lstSortedUser.length){
				editor.putInt(keyForRank, rank);
			} else if (currentRank < rank) {
				editor.putInt(keyForRank, rank);
			}
			editor.commit();
		} catch (Exception e) {
			AELogUtil.e(TAG, "Refresh Global Rank List Error", e);
		}
	}

	/**
	 * Uses the same merge and sort as the global refresh, but keeps the friend list whole, gives
	 * new entries no name field, and neither computes nor stores a rank.
	 */
	public void refreshFriendListWithAccount(String accountID) {
		String keyForScore = String.format(KEY_USER_SCORE, accountID);
		String keyForRank = String.format(KEY_USER_RANK, accountID);
		String keyForFriendList = String.format(KEY_FRIEND_RANKING, accountID);

		if (!mPreference.contains(keyForScore)
				|| !mPreference.contains(keyForRank)) {
			return;
		}

		String userScoreStr = mPreference.getString(keyForScore, mScoreDefaultValue);
		double userScore = Double.parseDouble(userScoreStr);

		JSONArray friendListArray = new JSONArray();

		try {
			JSONObject userObject = new JSONObject();
			userObject.put("id", accountID);
			userObject.put("score", userScore);

			JSONArray currentListArray = new JSONArray(
					mPreference.getString(keyForFriendList, "[]"));
			boolean isExist = false;
			List<JSONObject> lstItems = new ArrayList<JSONObject>();

			// 重新整理資料
			for (int i = 0; i < currentListArray.length(); i++) {
				JSONObject tempObject = currentListArray.getJSONObject(i);

				String idForRanking = tempObject.optString("id", "");
				if (idForRanking.equals(accountID)) {
					isExist = true;
					tempObject.put("score", userScore);
				}
				lstItems.add(tempObject);
			}
			if (!isExist) {
				lstItems.add(userObject);
			}

			Object[] lstSortedUser = lstItems.toArray();
			Arrays.sort(lstSortedUser, new Comparator<Object>() {
				@Override
				public int compare(Object lhs, Object rhs) {
					Double LHS = ((JSONObject) lhs).optDouble("score");
					Double RHS = ((JSONObject) rhs).optDouble("score");

					if (LHS.equals(RHS)) {
						return 0;
					}
					if (AELeaderboardSortType.ASCEND_TYPE == mSortType
							&& LHS > RHS) {
						return 1;
					}

					if (AELeaderboardSortType.DESCEND_TYPE == mSortType
							&& LHS < RHS) {
						return 1;
					}
					return -1;
				}
			});

			for (int i = 0; i < lstSortedUser.length; i++) {
				friendListArray.put(lstSortedUser[i]);
			}

			SharedPreferences.Editor editor = mPreference.edit();
			editor.putString(keyForFriendList,friendListArray.toString());
			editor.commit();
		} catch (Exception e) {
			AELogUtil.e(TAG, "Refresh Global Rank List Error", e);
		}
	}

}
