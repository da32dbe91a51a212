package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's interstitial ad, which no registry here serves; the app only names
 * the type.
 */
public class InterstitialAd {
}
