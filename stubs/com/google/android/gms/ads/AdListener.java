// Stand-in for AdMob (an ad service, not rebuilt): no ad network is contacted.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
