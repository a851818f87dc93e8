package com.syterel.compactcassetteplayes.utils;

/**
 * Colours the views draw with in code.
 */
public class Palette {
    public static final int labelColor = 0xFFFFF8E7;
}
