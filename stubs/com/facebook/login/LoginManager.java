/*
 * Stand-in for the Facebook SDK's LoginManager. A login starts the Facebook login activity for
 * result; the result comes back through CallbackManager.onActivityResult: RESULT_OK with the
 * "access_token" and "user_id" extras (and "expires_in" seconds, 60 days if absent) gives a token
 * for the asked permissions, RESULT_CANCELED a cancel, anything else an error.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    private static final long DEFAULT_EXPIRES_IN_SECONDS = 60L * 24 * 3600;

    private static LoginManager sInstance;
    private FacebookCallback<LoginResult> mCallback;
    private List<String> mPendingPermissions = new ArrayList<String>();

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
        ((CallbackManager.Registry) callbackManager).register(LOGIN_REQUEST_CODE,
                new CallbackManager.ResultHandler() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        onLoginResult(resultCode, data);
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * Only the current token is cleared here, while the Facebook SDK's logOut also clears the
     * current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Neither login call checks permissions here, while the Facebook SDK throws FacebookException
     * for publish permissions in a read login and read ones in a publish login.
     */
    private void logIn(Activity activity, Collection<String> permissions) {
        mPendingPermissions = new ArrayList<String>(permissions);
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private void onLoginResult(int resultCode, Intent data) {
        if (mCallback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            mCallback.onCancel();
            return;
        }
        String token = (data == null) ? null : data.getStringExtra("access_token");
        String userId = (data == null) ? null : data.getStringExtra("user_id");
        if (resultCode != Activity.RESULT_OK || token == null || userId == null) {
            mCallback.onError(new FacebookException("Login failed with result " + resultCode));
            return;
        }
        long expiresIn = data.getLongExtra("expires_in", DEFAULT_EXPIRES_IN_SECONDS);
        // Granted permissions here are the asked ones, while the SDK takes them from the login
        // response.
        AccessToken accessToken = new AccessToken(token, userId, mPendingPermissions,
                new Date(System.currentTimeMillis() + expiresIn * 1000));
        AccessToken.setCurrentAccessToken(accessToken);
        mCallback.onSuccess(new LoginResult(accessToken));
    }
}
