// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): it serves no ads.
// The banner is an empty view that takes no room: nothing is loaded into it.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd() {
    }
}
