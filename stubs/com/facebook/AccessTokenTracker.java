/*
 * Stand-in for the Facebook SDK's AccessTokenTracker: it starts tracking when made and hears of
 * each change of the current token until stopTracking.
 */
package com.facebook;

public abstract class AccessTokenTracker {

    private boolean mIsTracking = false;

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        synchronized (AccessToken.class) {
            if (!mIsTracking) {
                AccessToken.sTrackers.add(this);
                mIsTracking = true;
            }
        }
    }

    public void stopTracking() {
        synchronized (AccessToken.class) {
            AccessToken.sTrackers.remove(this);
            mIsTracking = false;
        }
    }

    public boolean isTracking() {
        return mIsTracking;
    }
}
