// Stand-in for com.snatik.storage (not served here): only the constructor is called.
package com.snatik.storage;

import android.content.Context;

public class Storage {

    /**
     * Ignores the context, unlike the library.
     */
    public Storage(Context context) {
    }
}
