package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (ad service, not rebuilt): the callbacks that the
 * stand-in ads call, empty by default.
 */
public abstract class AdListener {

    /**
     * Lacks the real class's onAdOpened and other callbacks.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
