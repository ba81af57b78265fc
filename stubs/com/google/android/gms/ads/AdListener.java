// Stand-in for Google Mobile Ads: the stand-in never calls a listener, since no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
