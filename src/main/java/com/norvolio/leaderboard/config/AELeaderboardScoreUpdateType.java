/*
 * Leaderboard score-update modes, each tied to an integer code.
 */
package com.norvolio.leaderboard.config;

public enum AELeaderboardScoreUpdateType {
	
	UNKNOWN(-1), 
	HIGHEST_SCORE(0),  
	LOWEST_SCORE(1),
	ACCUMULATION_TYPE(2);

	private int mValue;
	private AELeaderboardScoreUpdateType(int value) {
        mValue = value;
    }

    /**
     * Overloads the built-in valueOf(String); any int other than 0, 1 or 2, including -1, maps to
     * UNKNOWN.
     */
    public static AELeaderboardScoreUpdateType valueOf(int value) {  
    	
        switch (value) {
	        case 0:
	        	return HIGHEST_SCORE; 
	        case 1:
	        	return LOWEST_SCORE;
	        case 2:
	        	return ACCUMULATION_TYPE;
	        default:
	        	return UNKNOWN;
        }
    }

    public int value() {  
        return mValue;  
    }

}
