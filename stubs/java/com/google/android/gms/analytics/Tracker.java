// Plain stand-in for Google Analytics (com.google.android.gms.analytics): the real SDK needs
// Google Play services on the device and Google's servers. Nothing is ever sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each sent hit in a local list, with the screen name set at the time ("&cd").
 */
public class Tracker {

    private final String mTrackingId;
    private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();
    private boolean mExceptionReporting;
    private String mScreenName;

    Tracker(String trackingId) {
        this.mTrackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        this.mExceptionReporting = enable;
    }

    public void setScreenName(String screenName) {
        this.mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (mScreenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", mScreenName);
        }
        hit.put("&tid", mTrackingId);
        mHits.add(hit);
    }
}
