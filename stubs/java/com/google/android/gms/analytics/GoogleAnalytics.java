// Plain stand-in for Google Analytics (com.google.android.gms.analytics): the real SDK needs
// Google Play services on the device and Google's servers. Nothing is ever sent.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * The single analytics instance; it hands out trackers that keep their hits locally.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private int mLocalDispatchPeriod = 1800;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** Dispatch period in seconds; kept only, as there is no dispatching. */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        this.mLocalDispatchPeriod = dispatchPeriodInSeconds;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
