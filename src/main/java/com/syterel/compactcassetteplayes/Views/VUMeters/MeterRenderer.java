package com.syterel.compactcassetteplayes.Views.VUMeters;

import android.content.Context;
import android.graphics.Canvas;

import com.syterel.compactcassetteplayes.interfaces.Disposable;
import com.syterel.compactcassetteplayes.types.MeterType;

/**
 * Draws a pair of meters of one type from a ValueProvider's levels.
 */
public interface MeterRenderer extends Disposable {
    public void setContextAndType(Context context, MeterType meterType);
    public void setSize(int width, int height, double ratio);
    /**
     * For LedMeterDrawer, initialize must run before the first draw, and again after dispose.
     */
    public void initialize();
    public void draw(Canvas canvas, ValueProvider values, boolean enabled);
}
