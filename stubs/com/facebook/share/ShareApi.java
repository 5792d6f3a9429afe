/*
 * Stand-in for the Facebook SDK's ShareApi: a share succeeds with a current, unexpired token and
 * reports an error without one (or without a content url). There is no Graph API here, so a share
 * is posted under a new local id.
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
        if (content.getContentUrl() == null) {
            callback.onError(new FacebookException("Share content needs a url"));
            return;
        }
        callback.onSuccess(new Sharer.Result(token.getUserId() + "_" + UUID.randomUUID()));
    }
}
