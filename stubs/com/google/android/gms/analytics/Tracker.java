/*
 * Stand-in for Google Analytics' Tracker, which GAAnalytics declares but never sets.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
