/*
 * Callback for the outcome of registering a player with the tracking server.
 */
package com.norvolio.user;

public interface AETrackRegisterHandler {
    public void onAETrackRegisterSuccess();

    public void onRegisterFailure();
}
