package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for StartApp's VideoListener (ad service, not rebuilt).
 */
public interface VideoListener {
    void onVideoCompleted();
}
