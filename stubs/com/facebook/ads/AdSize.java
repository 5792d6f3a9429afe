/*
 * Stand-in for Facebook Audience Network's AdSize.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(-1, 50);

    /**
     * Width is stored but, unlike the SDK's AdSize, has no getWidth.
     */
    private final int mWidth;
    private final int mHeight;

    AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }
}
