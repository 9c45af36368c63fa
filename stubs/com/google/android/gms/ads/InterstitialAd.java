package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's interstitial ad, which no package registry serves. DashboardFragment
 * only declares a field of this type; no ad is loaded or shown.
 */
public class InterstitialAd {
}
