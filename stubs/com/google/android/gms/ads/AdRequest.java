package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad request, which no package registry serves. DashboardFragment only
 * declares a field of this type; no request is ever made.
 */
public class AdRequest {
}
