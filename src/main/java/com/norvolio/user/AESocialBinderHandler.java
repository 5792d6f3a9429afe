package com.norvolio.user;

/**
 * Callbacks run on AESocialBinderThread's worker thread.
 */
public interface AESocialBinderHandler {
    public void onBindSuccess(String aePlayerid, String aeAccount);

    // the server returned a player id other than the one asked to bind
    public void onBindFailureWithExistUser(String aePlayerid);

    public void onBindFailure();
}
