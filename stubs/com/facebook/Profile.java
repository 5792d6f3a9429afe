/*
 * Stand-in for the Facebook SDK's Profile.
 */
package com.facebook;

public final class Profile {
    private final String mId;

    public Profile(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
