package com.syterel.compactcassetteplayes.Views.VUMeters.painter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.syterel.compactcassetteplayes.Views.VUMeters.MeterRenderer;
import com.syterel.compactcassetteplayes.Views.VUMeters.Scaler;
import com.syterel.compactcassetteplayes.Views.VUMeters.ValueProvider;
import com.syterel.compactcassetteplayes.types.MeterType;
import com.syterel.compactcassetteplayes.utils.Palette;

/**
 * Draws the LED meter: a row of segments for each channel, the left above the right. The segments
 * light up to the level's deflection, and the last, red one lights at a level of 100 or more, like
 * the analog clip lamps. Everything is drawn dimmer while the meter is not enabled.
 */
public class LedMeterDrawer implements MeterRenderer {

    /**
     * Segments 0..14 show the level; the last one, 15, is only the clip lamp.
     */
    private final int SEGMENTS = 16;
    /**
     * At 100, 12 of the 15 level segments are lit when the lamp comes on.
     */
    private final byte CLIP_THRESHOLD = 100;
    /**
     * Alpha out of 255, about 38% opaque; it replaces each color's own alpha.
     */
    private final int DISABLED_ALPHA = 96;

    private Paint segmentPaint;
    private int viewWidth;
    private int viewHeight;

    private void drawRow(Canvas canvas, final byte value, final float top, final boolean enabled) {
        // All 15 level segments light at full scale. A level of 64 gives 64/127*15 ≈ 7.56, so 8
        // are lit.
        final int lit = Math.round(Scaler.toDeflection(value) * (SEGMENTS - 1));
        // A 320 px wide view gives 20 px per segment, with a 2 px gap on each side.
        final float width = (float) this.viewWidth / SEGMENTS;
        final float height = this.viewHeight / 2f;

        for (int i = 0; i < SEGMENTS; i++) {
            int color;

            if (i == SEGMENTS - 1) {
                color = value >= CLIP_THRESHOLD ? Palette.ledClipOn : Palette.ledClipOff;
            } else {
                color = i < lit ? Palette.ledOn : Palette.ledOff;
            }

            // A disabled meter is drawn part transparent, so the dark background dims it.
            this.segmentPaint.setColor(enabled ? color : color & 0x00FFFFFF | DISABLED_ALPHA << 24);

            // A gap of a tenth of a segment on each side, and of a quarter of a row above and below.
            canvas.drawRect(i * width + width / 10, top + height / 4,
                    (i + 1) * width - width / 10, top + height * 3 / 4, this.segmentPaint);
        }
    }

    @Override
    public void setContextAndType(Context context, MeterType meterType) {
        // The segments are plain shapes, so nothing is loaded for the context or the type.
    }

    @Override
    public void setSize(int width, int height, double ratio) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    public void initialize() {
        // This one Paint is recolored for every segment, so draw creates no objects.
        this.segmentPaint = new Paint();
        this.segmentPaint.setAntiAlias(true);
        this.segmentPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(final Canvas canvas, final ValueProvider values, final boolean enabled) {
        // The left row fills the top half and the right row the bottom half.
        drawRow(canvas, values.getLeftLevel(), 0, enabled);
        drawRow(canvas, values.getRightLevel(), this.viewHeight / 2f, enabled);
    }

    @Override
    public void dispose() {
        // After this, draw fails until initialize runs again.
        this.segmentPaint = null;
    }
}
