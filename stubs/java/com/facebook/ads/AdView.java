/* Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): loads nothing. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A real banner view that stays empty. */
public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
