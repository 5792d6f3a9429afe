/*
 * Stand-in for the Facebook SDK's AccessToken: the current token of the process, with its user,
 * permissions and expiry; every change of the current token is told to the started trackers on
 * the main thread.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AccessToken {

    private static AccessToken sCurrent = null;
    static final List<AccessTokenTracker> sTrackers = new ArrayList<AccessTokenTracker>();

    private final String mToken;
    private final String mUserId;
    private final Set<String> mPermissions;
    private final Date mExpires;

    public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        mToken = token;
        mUserId = userId;
        mPermissions = new HashSet<String>(permissions);
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(final AccessToken accessToken) {
        final AccessToken oldToken;
        final List<AccessTokenTracker> trackers;
        synchronized (AccessToken.class) {
            oldToken = sCurrent;
            if (oldToken == accessToken) {
                return;
            }
            sCurrent = accessToken;
            trackers = new ArrayList<AccessTokenTracker>(sTrackers);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AccessTokenTracker tracker : trackers) {
                    if (tracker.isTracking()) {
                        tracker.onCurrentAccessTokenChanged(oldToken, accessToken);
                    }
                }
            }
        });
    }

    /**
     * There is no Graph API server to extend the token here, so the current token stays as it is.
     */
    public static void refreshCurrentAccessTokenAsync() {
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public Date getExpires() {
        return mExpires;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + mPermissions + "}";
    }
}
