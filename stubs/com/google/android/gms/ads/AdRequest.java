/*
 * Stand-in for Google Mobile Ads' AdRequest: its builder and the load error codes.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    /**
     * Serves the request for an ad unit: the listener hears on the main thread that it loaded, or
     * that the request was invalid when there is no ad unit id. Returns whether it loads.
     */
    static boolean serve(String adUnitId, final AdListener listener) {
        final boolean valid = adUnitId != null && adUnitId.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (valid) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
        return valid;
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
