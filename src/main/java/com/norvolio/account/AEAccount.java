/*
 * Static entry points for account handling, each forwarding to the AEGame singleton: binding and
 * logging out a social account, looking up users by account, and reading the active user's account
 * and player ID; setDebugMode flips a global flag in the account log utility.
 */
package com.norvolio.account;

import com.norvolio.base.AEGame;
import com.norvolio.base.AEUser;
import com.norvolio.util.AEAcccountLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AEAccount {
    private static String TAG = AEAccount.class.getName();

    public static void setDebugMode(boolean debug) {
        AEAcccountLogUtil.DEBUG_MODE = debug;
    }

    public static void bindSocialAccount(String socialType, String socialID, String pushToken) {
        AEGame.getInstance().bindSocialAccount(socialType, socialID, pushToken);
    }

    public static void logoutSocialAccount() {
        // Logout happens only when the active user is bound to a social account; otherwise only a
        // log line is written.
        if (AEGame.getInstance().getCurActiveUser().isBindSocialAccount()) {
            AEGame.getInstance().logoutCurrentUser();
        } else {
            AEAcccountLogUtil.i(TAG, "Current Account is not bind social");
        }
    }

    public static boolean isRegisteredAccount(String account) {
        AEUser aeUser = AEGame.getInstance().getAEUserByAccount(account);
        // An account with no matching user counts as not registered.
        if (aeUser != null) {
            return aeUser.isRegisteredUser();
        }
        return false;
    }

    public static String getCurActiveAccount() {
        return AEGame.getInstance().getCurActiveUser().getAEAccount();
    }

    public static String getCurActiveAccountID() {
        return AEGame.getInstance().getCurActiveUser().getAEPlayerID();
    }

    public static List<String> getAllAccountList() {
        Set<String> keys = AEGame.getInstance().getAllAEUser().keySet();
        // Copies the keys into a new list, so changing the result leaves AEGame's user map
        // untouched; order follows the map's iteration.
        return new ArrayList<String>(keys);
    }

    public static void setSocialAccountName(final String name) {
    }
}
