/*
 * Starts one background query or upload thread per call for the self, global and friend
 * leaderboard requests, and returns at once. Results reach the caller only through the listener
 * handed to that thread. The self-score methods take the account from the game's currently active
 * user, while the global and friend methods take it from the caller.
 */
package com.norvolio.leaderboard;

import com.norvolio.base.AEGame;
import com.norvolio.leaderboard.config.AELeaderboardScoreUpdateType;
import com.norvolio.leaderboard.thread.AEFirendLeaderboardQueryThread;
import com.norvolio.leaderboard.thread.AEGlobalLeaderboardQueryThread;
import com.norvolio.leaderboard.thread.AESelfLeaderboardQueryThread;
import com.norvolio.leaderboard.thread.AESelfLeaderboardUpdateThread;
import com.norvolio.leaderboard.thread.OnQueryListener;

/**
 * High-level interface between game, AESDK & platform.
 */
public class AELeaderBoardDelegate {

	private static String TAG = AELeaderBoardDelegate.class.getName();

	public static void setLeaderboardType(String leaderboardID,
			AELeaderboardScoreUpdateType scoreUpdateType) {

	}

	public static void requestSelfScore(String leaderboardID) {
		// The active user is looked up again on every call, so after a user switch, later requests
		// go out under the new account.
		String accountID = AEGame.getInstance().getCurActiveUser()
				.getAEAccount();
		new AESelfLeaderboardQueryThread(accountID, leaderboardID).start();
	}

	public static void requestSelfScore(String leaderboardID,
			OnQueryListener onQueryListener) {
		String accountID = AEGame.getInstance().getCurActiveUser()
				.getAEAccount();
		new AESelfLeaderboardQueryThread(accountID, leaderboardID,
				onQueryListener).start();
	}

	public static void updateSelfScores(String strLeaderBoardID,
			String strScore, AESelfLeaderboardUpdateThread.OnUpdateListener onQueryListener) {

		// The score goes on as the same string the caller passed and is not parsed here; the
		// listener, not a return value, reports the outcome.
		String accountID = AEGame.getInstance().getCurActiveUser()
				.getAEAccount();
		new AESelfLeaderboardUpdateThread(accountID, strLeaderBoardID,
				strScore, onQueryListener).start();
	}

	public static void requestGlobalRanking(String leaderboardID,
			String accountID, String rankingID, OnQueryListener onQueryListener) {
		new AEGlobalLeaderboardQueryThread(leaderboardID, accountID, rankingID, onQueryListener).start();
	}

	public static void requestFriendRanking(String leaderboardID,
			String accountID, OnQueryListener onQueryListener) {
		new AEFirendLeaderboardQueryThread(leaderboardID, accountID,
				onQueryListener).start();
	}
}
