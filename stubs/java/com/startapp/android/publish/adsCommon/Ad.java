package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for StartApp's Ad (ad service, not rebuilt): the blank ad handed to the listeners.
 */
public class Ad {
}
