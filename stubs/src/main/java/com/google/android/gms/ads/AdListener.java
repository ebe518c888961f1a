// Stand-in for the Google Mobile Ads SDK: delivers no ads and calls no listener back.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLoaded() {}
}
