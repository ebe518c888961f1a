// Stand-in for the Google Mobile Ads SDK: delivers no ads and calls no listener back.
package com.google.android.gms.ads;

public interface MediaContent {}
