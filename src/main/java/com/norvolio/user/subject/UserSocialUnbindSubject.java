/*
 * Calls onUserUnbindSocial on each attached observer, in attach order, whenever notifyObserver
 * runs.
 */
package com.norvolio.user.subject;

import com.norvolio.user.observer.UserObserver;

public class UserSocialUnbindSubject extends BaseUserSubject
{
    @Override
    public void notifyObserver()
    {
        for(UserObserver __obs__ : mObserverList)
        {
            __obs__.onUserUnbindSocial();
        }
    }
}
