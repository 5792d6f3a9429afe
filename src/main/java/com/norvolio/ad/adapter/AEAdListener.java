/*
 * Callback pair reporting whether an ad load succeeded or failed.
 */
package com.norvolio.ad.adapter;

public interface AEAdListener {
    public void onLoadSuccess();

    public void onLoadFailure();
}
