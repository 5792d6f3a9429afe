/*
 * Declares an empty public class in the user package, with no members.
 */
package com.norvolio.user;

public class AECenterRenameHandler {
}
