/*
 * Stand-in for the ad SDK (not served here): an empty ad request and its builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    /** The SDK's code for a request that reached no ad server. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
