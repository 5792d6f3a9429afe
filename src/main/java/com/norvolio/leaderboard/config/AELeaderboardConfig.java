package com.norvolio.leaderboard.config;

/**
 * Interface fields are implicitly public static final, and implementers inherit them.
 */
public interface AELeaderboardConfig {

	public static final String TAG = "com.norvolio.leaderboard.config.AELeaderboardConfig";
	
	/*@
	 * The host address of AELeaderboard SDK.
	 */
	public static final String AELEADERBOARD_HOST = "https://leaderboard-host.example";
	
	
	/*@ 
	 * The switch to control whether upload the guest score to the server.
	 */
	public static final boolean IS_UPLOAD_GUEST_SCORE = false;
}
