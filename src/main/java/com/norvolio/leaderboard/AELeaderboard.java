/*
 * Bridges leaderboard requests from the game's native code to AELeaderBoardDelegate and routes
 * each query result back into native code. Each query listener wraps its outcome in a Runnable
 * posted through runOnGLThread, so the native callbacks run on the GL thread rather than on the
 * query thread. A query failure and a network error end in the same native failure callback, which
 * carries only the leaderboard ID, so native code cannot tell them apart. Score uploads report
 * nothing back to native code.
 */
package com.norvolio.leaderboard;

import com.norvolio.games.candyheros.AppActivity;
import com.norvolio.leaderboard.thread.AESelfLeaderboardUpdateThread;
import com.norvolio.leaderboard.thread.OnQueryListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AELeaderboard {
	// Native callbacks, invoked on the GL thread.
	public static native void onQueryLeaderboardSelfSuccess(String strLeaderBoardID, String strScores);

	public static native void onQueryLeaderboardSelfFailure(String strLeaderboardID);

	public static native void onQueryLeaderboardFriendSuccess(String strLeaderboardID, String strScores);

	public static native void onQueryLeaderboardFriendFailure(String strLeaderboardID);

	public static native void onQueryLeaderboardGlobalSuccess(String strLeaderboardID, String strScores);

	public static native void onQueryLeaderboardGlobalFailure(String strLeaderboardID);

	/**
	 * Query My score on the chosen leaderboard
	 */
	public static void requestSelfScore(final String strLeaderBoardID) {

		// The listener captures the leaderboard ID, so each native callback is tagged with the
		// board that was asked for; the response string is passed on unchanged.
		AELeaderBoardDelegate.requestSelfScore(strLeaderBoardID, new OnQueryListener() {

			// AppActivity.getContext() must return a Cocos2dxActivity, because the cast throws
			// ClassCastException otherwise.
			@Override
			public void onQuerySuccess(final String strResponse) {
				((Cocos2dxActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {

					@Override
					public void run() {
						onQueryLeaderboardSelfSuccess(strLeaderBoardID, strResponse);
					}
				});
			}

			@Override
			public void onQueryFailure() {
				((Cocos2dxActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {

					@Override
					public void run() {
						onQueryLeaderboardSelfFailure(strLeaderBoardID);
					}
				});
			}

			// A network error reaches native code through the same failure callback as a refused
			// query.
			@Override
			public void onNetworkError() {
				((Cocos2dxActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {

					@Override
					public void run() {
						onQueryLeaderboardSelfFailure(strLeaderBoardID);
					}
				});
			}

		});
	}

	public static void updateSelfScores(final String strLeaderboardID, final String scores) {
		// All three upload callbacks are empty, so nothing about the outcome of this upload
		// reaches native code.
		AELeaderBoardDelegate.updateSelfScores(strLeaderboardID, scores, new AESelfLeaderboardUpdateThread.OnUpdateListener() {

			@Override
			public void onUpdateSuccess(String accountID, String leaderboardID, String scores) {
			}

			@Override
			public void onUpdateFailure() {
			}

			@Override
			public void onNetworkError() {
			}

		});
	}

	/**
	 * Query the leaderboard friends list
	 */
	public static void requestFriendRanking(final String strLeaderboardID, final String strAuthToken) {

		// The token goes to the delegate in its account ID position, and from there to the friend
		// query thread.
		AELeaderBoardDelegate.requestFriendRanking(strLeaderboardID, strAuthToken, new OnQueryListener() {
			@Override
			public void onQuerySuccess(final String strResponse) {
				((Cocos2dxActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						onQueryLeaderboardFriendSuccess(strLeaderboardID, strResponse);
					}
				});
			}

			@Override
			public void onQueryFailure() {
				((Cocos2dxActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						onQueryLeaderboardFriendFailure(strLeaderboardID);
					}
				});
			}

			@Override
			public void onNetworkError() {
				((Cocos2dxActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						onQueryLeaderboardFriendFailure(strLeaderboardID);
					}
				});
			}
		});
	}

	/**
	 * Query the leaderboard friends list
	 */
	public static void requestFriendRanking(final String strLeaderboardID, final String strAuthToken, final String collection) {

		// Results arrive through the same native friend callbacks as the two-argument overload, so
		// native code cannot tell which overload made the request.
		AELeaderBoardDelegate.requestFriendRanking(strLeaderboardID, strAuthToken, new OnQueryListener() {
			@Override
			public void onQuerySuccess(final String strResponse) {
				((Cocos2dxActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						onQueryLeaderboardFriendSuccess(strLeaderboardID, strResponse);
					}
				});
			}

			@Override
			public void onQueryFailure() {
				((Cocos2dxActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						onQueryLeaderboardFriendFailure(strLeaderboardID);
					}
				});
			}

			@Override
			public void onNetworkError() {
				((Cocos2dxActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						onQueryLeaderboardFriendFailure(strLeaderboardID);
					}
				});
			}
		});
	}

	/**
	 * Query the leaderboard global rankings
	 */
	public static void requestGlobalRanking(final String strLeaderboardID, final String strAuthToken, final String collection) {

		// Here collection is forwarded to the delegate as its rankingID argument.
		AELeaderBoardDelegate.requestGlobalRanking(strLeaderboardID, strAuthToken, collection, new OnQueryListener() {

			@Override
			public void onQuerySuccess(final String response) {
				((Cocos2dxActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {

					@Override
					public void run() {
						onQueryLeaderboardGlobalSuccess(strLeaderboardID, response);
					}
				});
			}

			@Override
			public void onQueryFailure() {
				((Cocos2dxActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {

					@Override
					public void run() {
						onQueryLeaderboardGlobalFailure(strLeaderboardID);
					}
				});
			}

			// A network error reaches native code through the same global failure callback as a
			// refused query.
			@Override
			public void onNetworkError() {
				((Cocos2dxActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {

					@Override
					public void run() {
						onQueryLeaderboardGlobalFailure(strLeaderboardID);
					}
				});
			}

		});
	}

}
