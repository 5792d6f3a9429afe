/*
 * Leaderboard sort orders, each tied to an integer code.
 */
package com.norvolio.leaderboard.config;

public enum AELeaderboardSortType {
	UNKNOWN(-1), 
	ASCEND_TYPE(0), 
	DESCEND_TYPE(1);
	
	private int mValue;
	private AELeaderboardSortType(int value) {
        mValue = value;
    }
 
    /**
     * Any int other than 0 or 1 maps to UNKNOWN, so valueOf(x.value()) returns x for every
     * constant.
     */
    public static AELeaderboardSortType valueOf(int value) {  
        switch (value) {
        case 0:
        	return ASCEND_TYPE; 
        case 1:
        	return DESCEND_TYPE;
        default:
        	return UNKNOWN;
        }
    }

    public int value() {  
        return mValue;  
    }
}
