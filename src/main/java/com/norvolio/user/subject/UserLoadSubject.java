package com.norvolio.user.subject;

import com.norvolio.user.observer.UserObserver;

/**
 * The implementation of this subject will notify observer when
 * user load data from local or server.
 */
public class UserLoadSubject extends BaseUserSubject
{    
    @Override
    public void notifyObserver()
    {
        // Notifies every attached observer in attach order. Attaching or detaching from inside a
        // callback throws ConcurrentModificationException.
        for(UserObserver __obs__ : mObserverList)
        {
            __obs__.onUserLoad();
        }
    }
}
