// Plain stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): the real SDK needs
// Google Play services on the device and Google's ad servers. Nothing here ever calls it.
package com.google.android.gms.ads;

/**
 * Ad events; every method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
