/*
 * Stand-in for the ad service's banner view: ads are not rebuilt here, so it is an empty view
 * that loads nothing and, with nothing in it, takes no room.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Does nothing, unlike the ad library, which requests a banner over the network.
     */
    public void loadAd() {
    }
}
