/*
 * Stand-in for the ad service's banner view: ads are not rebuilt here, so it is an empty view
 * that loads nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
