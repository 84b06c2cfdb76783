/*
 * Stand-in for the ad SDK (not served here): the callbacks AdBannerLayout overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
