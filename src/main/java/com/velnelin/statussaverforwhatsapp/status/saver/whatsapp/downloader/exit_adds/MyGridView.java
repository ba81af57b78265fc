/*
 * Lets a grid report its full content height, for example inside a scrolling parent. When expanded
 * is set, onMeasure replaces the height spec it received with an AT_MOST limit that no real
 * content reaches.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.exit_adds;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, measures tall enough to show all its rows.
 */
public class MyGridView extends GridView {

    /**
     * False by default, so the view measures like a plain GridView until setExpanded(true) is
     * called.
     */
    boolean expanded = false;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect at the next measure pass, because this method does not request a layout itself.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest height a measure spec can carry, so every row fits.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
