// Plain stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): the real SDK needs
// Google Play services on the device and Google's ad servers. A request here is sent nowhere.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad request, made with its Builder. It only records the test devices it was given.
 */
public class AdRequest {

    private final List<String> mTestDevices;

    private AdRequest(List<String> testDevices) {
        this.mTestDevices = testDevices;
    }

    public static class Builder {

        private final List<String> mTestDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<String>(mTestDevices));
        }
    }
}
