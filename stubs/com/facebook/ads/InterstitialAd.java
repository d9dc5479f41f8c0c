// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): it serves no ads.
// No ad ever loads, so isAdLoaded() is false and no listener call is made.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
