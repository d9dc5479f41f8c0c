// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): it serves no ads.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
