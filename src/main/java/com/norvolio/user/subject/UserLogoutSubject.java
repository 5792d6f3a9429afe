package com.norvolio.user.subject;

/**
 * The subject for user logout; it keeps the base behaviour and
 * notifies no observer.
 */
public class UserLogoutSubject extends BaseUserSubject
{
}
