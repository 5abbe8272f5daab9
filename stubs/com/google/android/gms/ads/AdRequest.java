// Stand-in for AdMob (an ad service, not rebuilt): no ad network is contacted.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
