package com.norvolio.leaderboard.thread;

/**
 * A leaderboard query whose outcome goes to an OnQueryListener (none is allowed): the answer on a
 * success, unless a query hands on what it kept instead.
 */
public abstract class AELeaderboardQueryThread extends AELeaderboardThread {

	protected OnQueryListener mListener;

	protected AELeaderboardQueryThread(String apiName, OnQueryListener listener) {
		super(apiName);
		mListener = listener;
	}

	@Override
	protected void onSuccess(String result) {
		if (mListener != null) mListener.onQuerySuccess(result);
	}

	@Override
	protected void onFailure() {
		if (mListener != null) mListener.onQueryFailure();
	}

	@Override
	protected void onNetworkError() {
		if (mListener != null) mListener.onNetworkError();
	}
}
