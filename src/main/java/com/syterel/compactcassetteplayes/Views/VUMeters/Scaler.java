package com.syterel.compactcassetteplayes.Views.VUMeters;

/**
 * Maps a signed level byte to the needle: levels under 0 (silence) rest at 0, 127 is full scale.
 */
public class Scaler {
    public static int scaleLevel(int level) {
        // Clamps to 0..127: -5 gives 0, 200 gives 127.
        return Math.max(0, Math.min(127, level));
    }

    public static float toDeflection(int level) {
        // Full scale is 1.0; a level of 64 gives about 0.504.
        return scaleLevel(level) / 127f;
    }
}
