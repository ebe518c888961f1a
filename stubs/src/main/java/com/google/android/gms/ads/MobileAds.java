// Stand-in for the Google Mobile Ads SDK: delivers no ads and calls no listener back.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, String appId) {}
}
