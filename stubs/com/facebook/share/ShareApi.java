/*
 * Stand-in for the Facebook SDK's ShareApi: a share needs a current, unexpired token with the
 * publish_actions permission, else it reports an error. There is no Graph API here, so an allowed
 * share is posted under a new local id.
 */
package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

public final class ShareApi {

    public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            callback.onError(new FacebookException("No current access token"));
            return;
        }
        if (!token.getPermissions().contains("publish_actions")) {
            callback.onError(new FacebookException("Share requires the publish_actions permission"));
            return;
        }
        if (content.getContentUrl() == null) {
            callback.onError(new FacebookException("Share content needs a url"));
            return;
        }
        callback.onSuccess(new Sharer.Result(token.getUserId() + "_" + UUID.randomUUID()));
    }
}
