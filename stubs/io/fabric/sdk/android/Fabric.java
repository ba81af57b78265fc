// Stand-in for Fabric (not served here): starting it reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Starts no kits, unlike the library.
     */
    public static void with(Context context, Object... kits) {
    }
}
