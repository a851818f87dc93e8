package com.syterel.compactcassetteplayes.utils;

import com.syterel.compactcassetteplayes.types.MeterMode;

public class ConfigUtils {
    /**
     * The Visualizer capture rate of a meter mode, in mHz; 0 for Disable.
     */
    public static int getCaptureRate(MeterMode mode) {
        // null is treated as Disable.
        if (mode == null) return 0;
        switch (mode) {
            case Slow:
                // 5000 mHz is 5 captures a second; Normal and Fast double it each step.
                return 5000;
            case Normal:
                return 10000;
            case Fast:
                return 20000;
            default:
                return 0;
        }
    }
}
