package com.syterel.compactcassetteplayes.types;

/**
 * How often the VU meters capture the sound; Disable captures nothing.
 */
public enum MeterMode {
    /**
     * Capture rates: 5, 10 and 20 per second.
     */
    Disable, Slow, Normal, Fast
}
