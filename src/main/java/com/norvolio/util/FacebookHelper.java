/*
 * Static login, logout and invite do nothing, the token getter returns null and checkLogin returns
 * false. The two callbacks are native instance methods.
 */
package com.norvolio.util;

public class FacebookHelper 
{
    
    public static final void login()
    {
    }
    
    public static final void logout()
    {
    }
    
    public static final String getFacebookToken()
    {
        return null;
    }
    
    public static final void invite()
    {
    }
    
    public static final boolean checkLogin()
    {
        return false;
    }
    
    public native void onLoginSuccess();
    public native void onLoginFailed();
}
