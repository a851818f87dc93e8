/*
 * A CursorChangeObserver registered on the cursor calls noteChange. noteChange records the time
 * and, if no check is pending, posts a MonitorCheckTask on the handler, and that task either calls
 * the listener or re-posts itself. The counters and flags here are shared with both helpers. stop
 * unregisters the observer, closes the cursor and cancels the pending check, after which the
 * observer ignores changes.
 */
package com.syterel.compactcassetteplayes.MediaPlayer;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.syterel.compactcassetteplayes.AppLog;

/**
 * Watches a MediaStore cursor and calls onIdle once changes have stopped for 15 seconds.
 */
public class MediaStoreMonitor {
    private static String TAG = MediaStoreMonitor.class.getSimpleName();
    private final ContentObserver observer;
    private final Cursor cursor;
    final IdleListener listener;
    boolean active = true;
    final long shortDelayMs = 5000;
    final long longDelayMs = 15000;
    int changeCount = 0;
    long lastChangeTime = 0;
    boolean checkScheduled = false;
    Handler handler = new Handler();
    final Runnable checkTask = new MonitorCheckTask(this);

    public MediaStoreMonitor(Cursor cursor, IdleListener listener) {
        this.cursor = cursor;
        this.listener = listener;
        this.observer = new CursorChangeObserver(this);

        if (this.cursor != null) {
            this.cursor.registerContentObserver(this.observer);
        }
    }

    /**
     * Queries every column of the URI only to hold a live cursor for change notifications; a null
     * cursor gives a monitor that gets no observer callbacks.
     */
    public static MediaStoreMonitor create(ContentResolver cr, Uri external, IdleListener listener) {
        Cursor cursor = cr.query(external,
                new String[] { "*" }, null, null, null);
        return new MediaStoreMonitor(cursor, listener);
    }

    private void cancelCheck() {
        if (this.checkScheduled && handler != null) {
            handler.removeCallbacks(this.checkTask);
        }
    }

    public void stop() {
        if (cursor != null) {
            cursor.unregisterContentObserver(observer);
            cursor.close();
        }
        cancelCheck();
        active = false;
    }

    public void noteChange() {
        try {
            this.lastChangeTime = SystemClock.uptimeMillis();
            this.changeCount++;
            if (!this.checkScheduled) {
                this.checkScheduled = true;
                // The first change waits 15 s. For example, a single change at t=0 is checked at
                // 15 s, the check finds 15 s have passed, and it calls onIdle.
                this.handler.postDelayed(this.checkTask, this.changeCount == 1 ? longDelayMs : shortDelayMs);
            }
        }
        catch (Exception e) {
            AppLog.logError(TAG, e);
        }
    }
}
