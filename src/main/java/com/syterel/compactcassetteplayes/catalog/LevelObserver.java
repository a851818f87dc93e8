package com.syterel.compactcassetteplayes.catalog;

import com.syterel.compactcassetteplayes.types.MeterMode;

/**
 * Told when the meter mode setting changes.
 */
public interface LevelObserver {
    /**
     * Called after the new mode is saved, on the thread that called setMeterMode.
     */
    public void onModeChanged(MeterMode value);
}
