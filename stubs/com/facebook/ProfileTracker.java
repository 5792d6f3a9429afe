/*
 * Stand-in for the Facebook SDK's ProfileTracker. No profile is fetched here, so it is never
 * called back; it only starts and stops.
 */
package com.facebook;

public abstract class ProfileTracker {

    private boolean mIsTracking = true;

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        mIsTracking = false;
    }

    public boolean isTracking() {
        return mIsTracking;
    }
}
