/*
 * Callback for the outcome of registering an account with the account center.
 */
package com.norvolio.user;

public interface AECenterRegisterHandler {
    public void onAECenterRegisterSuccess(String aEAccout, String aEPlayerID);

    public void onRegisterFailure();
}
