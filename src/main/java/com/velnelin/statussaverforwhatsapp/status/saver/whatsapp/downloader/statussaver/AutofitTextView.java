package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TextView whose text shrinks to fit its width, as the served autofittextview widget does.
 */
public class AutofitTextView extends me.grantland.widget.AutofitTextView {

    public AutofitTextView(Context context) {
        super(context);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
