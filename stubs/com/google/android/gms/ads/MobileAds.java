// Stand-in for Google Mobile Ads (no version is served here, and an ad service is not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * A no-op, unlike the library, which starts the ads SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
