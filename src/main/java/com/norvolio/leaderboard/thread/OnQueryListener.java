package com.norvolio.leaderboard.thread;

/**
 * Result of a leaderboard query; called on the query's worker thread.
 */
public interface OnQueryListener {
	public void onQuerySuccess(String strResponse);

	public void onQueryFailure();

	public void onNetworkError();
}
