package com.syterel.compactcassetteplayes.utils;

public class VolumeConverter {
    /**
     * The stored volume (0..100) as a player volume (0..1) on a log scale, so equal steps sound
     * equal: 100 gives 1, 0 gives 0.
     */
    public static float convertToLinearScale(int volume) {
        int v = Math.max(0, Math.min(100, volume));
        // Clamped above; 50 gives 1 - ln 51 / ln 101, about 0.15.
        return (float) (1 - Math.log(101 - v) / Math.log(101));
    }
}
