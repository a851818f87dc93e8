/*
 * Forwards content changes on the watched cursor to its MediaStoreMonitor, but only while that
 * monitor is still active, so a stopped monitor schedules no checks.
 */
package com.syterel.compactcassetteplayes.MediaPlayer;

import android.database.ContentObserver;
import android.os.Handler;

class CursorChangeObserver extends ContentObserver {
    final MediaStoreMonitor monitor;

    public CursorChangeObserver(MediaStoreMonitor monitor) {
        super(new Handler());
        this.monitor = monitor;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (monitor.active) {
            monitor.noteChange();
        }
    }
}
