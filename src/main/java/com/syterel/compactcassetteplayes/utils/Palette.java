package com.syterel.compactcassetteplayes.utils;

/**
 * Colours the views draw with in code.
 */
public class Palette {
    /**
     * ARGB: the leading FF makes every colour fully opaque.
     */
    public static final int labelColor = 0xFFFFF8E7;
    public static final int ledOn = 0xFF40E040;
    public static final int ledOff = 0xFF1C3A1C;
    public static final int ledClipOn = 0xFFFF3020;
    public static final int ledClipOff = 0xFF4A1A16;
}
