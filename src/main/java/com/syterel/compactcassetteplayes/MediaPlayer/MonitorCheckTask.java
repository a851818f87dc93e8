package com.syterel.compactcassetteplayes.MediaPlayer;

import android.os.SystemClock;

class MonitorCheckTask implements Runnable {
    final MediaStoreMonitor monitor;

    MonitorCheckTask(MediaStoreMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        // Idle means 15 s or more since the last change; otherwise it checks again in 5 s, so
        // onIdle comes 15–20 s after the last change.
        if (SystemClock.uptimeMillis() - monitor.lastChangeTime >= monitor.longDelayMs) {
            if (monitor.listener != null) {
                monitor.listener.onIdle();
            }
            monitor.changeCount = 0;
            monitor.checkScheduled = false;
        } else {
            monitor.handler.postDelayed(monitor.checkTask, monitor.shortDelayMs);
        }
    }
}
