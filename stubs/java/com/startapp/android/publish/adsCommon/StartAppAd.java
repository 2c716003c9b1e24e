package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Stand-in for StartApp's StartAppAd (ad service, not rebuilt): a blank ad that is received on
 * the main thread's next turn, so the app's own ad and counter code runs; showing a rewarded
 * video completes it at once.
 */
public class StartAppAd {

    public enum AdMode {
        AUTOMATIC, REWARDED_VIDEO
    }

    private AdMode mode = AdMode.AUTOMATIC;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void loadAd(AdEventListener listener) {
        loadAd(AdMode.AUTOMATIC, listener);
    }

    public void loadAd(AdMode mode, final AdEventListener listener) {
        this.mode = mode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveAd(new Ad());
            }
        });
    }

    /**
     * Displays nothing, and a rewarded video counts as watched at once, unlike the real SDK.
     */
    public void showAd() {
        if (mode == AdMode.REWARDED_VIDEO && videoListener != null) {
            videoListener.onVideoCompleted();
        }
    }
}
