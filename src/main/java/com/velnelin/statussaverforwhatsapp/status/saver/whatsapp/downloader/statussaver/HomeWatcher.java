/*
 * Turns close-system-dialogs broadcasts into listener calls by reading the broadcast's "reason"
 * extra. The receiver reads mListener each time a broadcast arrives, so the listener can be set
 * before or after startWatch.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system's close-system-dialogs broadcast once started, and tells its listener when
 * the reason is the home key or the recent apps key.
 */
public class HomeWatcher {

    private Context mContext;
    private OnHomePressedListener mListener;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    /**
     * Each call registers a new anonymous receiver, so calling it twice delivers every broadcast
     * twice.
     */
    public void startWatch() {
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts that arrive before a listener is set, or that carry no reason extra,
                // are dropped.
                if (mListener == null || reason == null) {
                    return;
                }
                // Any reason other than these two is ignored.
                if (reason.equals("homekey")) {
                    mListener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    mListener.onRecentAppPressed();
                }
            }
        }, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onRecentAppPressed();
    }
}
