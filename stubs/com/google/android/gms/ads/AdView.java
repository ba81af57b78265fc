// Stand-in for Google Mobile Ads: the banner view, which stays empty since no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing, unlike the library, which fetches an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
