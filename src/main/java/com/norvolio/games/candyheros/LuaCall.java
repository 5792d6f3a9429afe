package com.norvolio.games.candyheros;

import android.app.Activity;

/**
 * Holds the activity that calls from Lua run against.
 */
public class LuaCall {

	private static Activity sContext;

	public static void setContext(Activity context) {
		sContext = context;
	}
}
