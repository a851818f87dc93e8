package com.syterel.compactcassetteplayes;

/**
 * Styleable attribute sets of the app's views.
 */
public class StyleableIds {
    public static final int[] VUMeterView = R.styleable.VUMeterView;
}
