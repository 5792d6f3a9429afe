/*
 * Maps an account role to and from its stored int (GUEST is 0, SOCIAL_BIND is 1); value() and
 * valueOf(int) invert each other for both.
 */
package com.norvolio.config;

public enum AEUserRole {

	GUEST(0),
	SOCIAL_BIND(1);

	private int mValue;
	private AEUserRole(int value) {
		mValue = value;
	}

	/**
	 * Overloads valueOf(String). Any other int gives GUEST.
	 */
	public static AEUserRole valueOf(int value) {
		switch (value) {
		case 1:
			return SOCIAL_BIND;
		default:
			return GUEST;
		}
	}

	public int value() {
		return mValue;
	}
}
