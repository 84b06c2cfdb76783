/*
 * Stand-in for the ad SDK (not served here): the banner size AdBannerLayout asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** A banner as wide as the screen. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
