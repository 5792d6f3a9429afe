/*
 * Stand-in for the Facebook SDK's ShareLinkContent.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final Uri mContentUrl;
    private final String mContentTitle;
    private final String mContentDescription;
    private final Uri mImageUrl;

    /**
     * Title, description and image url are kept, but unlike the SDK's ShareLinkContent they have
     * no getters here.
     */
    private ShareLinkContent(Builder builder) {
        mContentUrl = builder.mContentUrl;
        mContentTitle = builder.mContentTitle;
        mContentDescription = builder.mContentDescription;
        mImageUrl = builder.mImageUrl;
    }

    public Uri getContentUrl() {
        return mContentUrl;
    }

    public static final class Builder {
        private Uri mContentUrl;
        private String mContentTitle;
        private String mContentDescription;
        private Uri mImageUrl;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            mContentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            mContentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
