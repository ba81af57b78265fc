/*
 * Callback through which grid cells report taps and long presses by position.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver;

import android.view.View;

public interface RecyclerViewClickListener {

    void recyclerViewListClicked(View v, int position);
    Boolean recyclerViewListLongClicked(View v, int position);
}
