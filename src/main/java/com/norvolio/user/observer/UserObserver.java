package com.norvolio.user.observer;

/**
 * The common interface of user observer, contains all of
 * user operation for NorvoLio Account.
 *
 */
public interface UserObserver
{
    /**
     * When user login success
     */
    public void onUserLogin();

    /**
     * When user logout
     */
    public void onUserLogout();

    /**
     * When user update
     */
    public void onUserUpdate();

    /**
     * When user load data from local or server
     */
    public void onUserLoad();

    /**
     * When user bind social account
     */
    public void onUserBindSocial();

    /**
     * When user unbind social account
     */
    public void onUserUnbindSocial();
}
