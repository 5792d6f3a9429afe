/*
 * Declares only a log tag and makes no tracking calls.
 */
package com.norvolio.track.api;

public class DTEvent {

	private static final String TAG = DTEvent.class.getCanonicalName();
}
