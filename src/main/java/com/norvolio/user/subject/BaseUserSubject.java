package com.norvolio.user.subject;

import com.norvolio.user.observer.UserObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The basic implementation of user subject, contains observer
 * list for managing all of observer of this subject and some
 * fundamental register/unregister operation for observer.
 */
public class BaseUserSubject
{
    /**
     * Observers are kept in attach order. Attaching the same observer twice notifies it twice, and
     * detach removes only the first match.
     */
    protected List<UserObserver> mObserverList = new ArrayList<UserObserver>();

    public void attach(UserObserver obs)
    {
        mObserverList.add(obs);
    }
    
    public void detach(UserObserver obs)
    {
        mObserverList.remove(obs);
    }
    
    /**
     * Does nothing here. Subclasses override it to call their own callback.
     */
    public void notifyObserver()
    {
        
    }
}
