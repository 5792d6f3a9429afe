/*
 * Stand-in for Google Mobile Ads' AdSize: a size in density-independent pixels.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int mWidth;
    private final int mHeight;

    /**
     * Keeps any size; Google Mobile Ads throws for an invalid negative one.
     */
    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidthInPixels(Context context) {
        return (int) (mWidth * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getHeightInPixels(Context context) {
        return (int) (mHeight * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
