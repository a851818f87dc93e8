/*
 * Draws a two-meter analog panel: one scaled background drawn at the left edge and again
 * right-aligned, a needle over each from the left and right levels, a peak lamp per channel and a
 * centered label, and a border around each meter. setContextAndType and setSize must be called
 * before initialize, because initialize decodes bitmaps at the scaled size and places the label
 * from the view size; draw then reuses those bitmaps, paints and positions, and dispose recycles
 * the bitmaps.
 */
package com.syterel.compactcassetteplayes.Views.VUMeters.painter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.syterel.compactcassetteplayes.App;
import com.syterel.compactcassetteplayes.R;
import com.syterel.compactcassetteplayes.Views.VUMeters.MeterRenderer;
import com.syterel.compactcassetteplayes.Views.VUMeters.ValueProvider;
import com.syterel.compactcassetteplayes.Views.VUMeters.Scaler;
import com.syterel.compactcassetteplayes.utils.BitmapLoader;
import com.syterel.compactcassetteplayes.utils.Palette;
import com.syterel.compactcassetteplayes.types.MeterType;

public class VUMeterDrawer implements MeterRenderer {

	private Context context;
	private MeterType meterType;
	private Bitmap offBitmap;
    private Bitmap onBitmap;
	private Drawable lampOnDrawable;
	private Drawable lampOffDrawable;
	private Drawable borderDrawable;

	private Paint needlePaint;
	private Paint textPaint;

	private int viewWidth;
	private int viewHeight;
	private int scaledWidth;
	private int lampSize;
	private int needleX;
	private int needleY;
	private int peakX;
	private int peakY;

	/**
	 * One meter in base units is 450 wide and 300 tall, with the needle pivot at (225, 300) and a
	 * 78-unit lamp; setSize multiplies these by the ratio.
	 */
	private final int BASE_WIDTH = 450;
	private final int BASE_NEEDLE_X = 225;
	private final int BASE_NEEDLE_Y = 300;
	private final int BASE_LAMP_SIZE = 78;
	private final int BASE_SPACING = 90;
	/**
	 * A channel level at or above 100 lights its peak lamp.
	 */
	private final byte LAMP_THRESHOLD = 100;
	private final String PEAK_LABEL = "PEAK";

    /**
     * Maps screen density to a stepped factor rather than using it directly: density 2.0 becomes
     * 3, so 1.5 dp gives 4 px after truncation; densities above 3 all use 5.
     */
    private int dpToPx(final float valueInDp){
        float factor = App.getContext()
                .getResources().getDisplayMetrics().density;

        if (factor <= 0.75){
            factor = 1.0f;
        } else if (factor <= 1.0f){
            factor = 1.5f;
        } else if (factor <= 1.5D){
            factor = 2.0f;
        } else if (factor <= 2.0f){
            factor = 3.0f;
        } else if (factor <= 3.0f){
            factor = 4.0f;
        } else {
            factor = 5.0f;
        }

        return (int) (valueInDp * factor);
    }

    private void drawNeedle(Canvas canvas, int value, int x){
        value = Scaler.scaleLevel(value);

        // The -π/2 turns the angle so 0 points straight up on the canvas; a deflection of 0, 0.5
        // or 1 puts the needle 45° left, vertical or 45° right.
        final double angle = Math.toRadians(Scaler.toDeflection(value) * 90f - 45) - (Math.PI / 2.0);
        // The needle is 1.2 times the view height long; x shifts both ends onto the chosen meter
        // while y stays shared.
        final int delta = (int) (viewHeight * 1.2);
		final double x1 = this.needleX + delta * Math.cos(angle);
		final double y1 = this.needleY + delta * Math.sin(angle);

		canvas.drawLine(this.needleX + x, this.needleY, (int) x1 + x, (int) y1, this.needlePaint);
	}

	private void drawLamp(Canvas canvas, int x, int y, final byte value){
		if (value >= LAMP_THRESHOLD){
			this.lampOnDrawable.setBounds(x, y, this.lampSize + x, y + lampSize);
			this.lampOnDrawable.draw(canvas);
		} else {
			this.lampOffDrawable.setBounds(x, y, this.lampSize + x, y + lampSize);
			this.lampOffDrawable.draw(canvas);
		}
	}
	
	private void drawIndicators(Canvas canvas, final ValueProvider values){
		// Both lamps are centered horizontally in the view, one around a fifth of the height and
		// one around four fifths plus 2 px: with height 300 and lamp size 78 their tops are at 21
		// and 203.
		final int x = this.viewWidth / 2 - this.lampSize / 2;
		int y = viewHeight / 5 - lampSize / 2;

		drawLamp(canvas, x, y, values.getLeftLevel());
		y = viewHeight / 5 * 4 - lampSize / 2 + 2;
		drawLamp(canvas, x, y, values.getRightLevel());
		canvas.drawText(PEAK_LABEL, this.peakX, this.peakY, this.textPaint);
	}

	/**
	 * Called at the start of initialize and from dispose, so a repeated initialize does not keep
	 * the previous pair of bitmaps.
	 */
	private void releaseBitmaps(){
        BitmapLoader.recycleBitmap(this.onBitmap);
        BitmapLoader.recycleBitmap(this.offBitmap);

        this.lampOnDrawable = null;
        this.lampOffDrawable = null;
        this.borderDrawable = null;
	}

	@Override
	public void initialize() {
		final Resources resources = this.context.getResources();

		/* Create paints */
		this.needlePaint = new Paint();
		this.needlePaint.setAntiAlias(true);
		this.needlePaint.setStyle(Paint.Style.FILL);
		this.needlePaint.setStrokeJoin(Paint.Join.ROUND);
		this.textPaint = new Paint();
		this.textPaint.setTextSize(this.context.getResources()
                .getDimensionPixelSize(R.dimen.clip_font_size));
		this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		this.textPaint.setColor(Palette.labelColor);
		this.textPaint.setAntiAlias(true);
		this.textPaint.setFilterBitmap(true);
		this.textPaint.setDither(true);
		this.releaseBitmaps();

		// Each analog type picks its own background pair and needle width; the bitmaps are decoded
		// at one meter's size, scaledWidth by viewHeight, and a type matching no branch loads none
		// here.
		if (this.meterType == MeterType.AnalogWhite){
            this.offBitmap = BitmapLoader.decodeScaled(resources, R.drawable.vu_aw_background_off, this.scaledWidth, this.viewHeight);
            this.onBitmap = BitmapLoader.decodeScaled(resources, R.drawable.vu_aw_background_on, this.scaledWidth, this.viewHeight);
            this.needlePaint.setStrokeWidth(dpToPx(1f));
		} else if (meterType == MeterType.AnalogDark) {
			this.offBitmap = BitmapLoader.decodeScaled(resources, R.drawable.vu_ad_background_off, this.scaledWidth, this.viewHeight);
			this.onBitmap = BitmapLoader.decodeScaled(resources, R.drawable.vu_ad_background_on, this.scaledWidth, this.viewHeight);
			this.needlePaint.setStrokeWidth(dpToPx(1.5f));
		} else if (meterType == MeterType.AnalogBlue) {
			this.offBitmap = BitmapLoader.decodeScaled(resources, R.drawable.vu_5020_background_off, this.scaledWidth, this.viewHeight);
            this.onBitmap = BitmapLoader.decodeScaled(resources, R.drawable.vu_5020_background_on, this.scaledWidth, this.viewHeight);
            this.needlePaint.setStrokeWidth(dpToPx(1.25f));
		} else if (meterType == MeterType.AnalogM508) {
			this.offBitmap = BitmapLoader.decodeScaled(resources, R.drawable.vu_m508_background_off, this.scaledWidth, this.viewHeight);
            this.onBitmap = BitmapLoader.decodeScaled(resources, R.drawable.vu_m508_background_on, this.scaledWidth, this.viewHeight);
            this.needlePaint.setStrokeWidth(dpToPx(1.1f));
		} else if (meterType == MeterType.AnalogF77M){
            this.offBitmap = BitmapLoader.decodeScaled(resources, R.drawable.vu_f77m_background_off, this.scaledWidth, this.viewHeight);
            this.onBitmap = BitmapLoader.decodeScaled(resources, R.drawable.vu_f77m_background_on, this.scaledWidth, this.viewHeight);
            this.needlePaint.setStrokeWidth(dpToPx(1.25f));
        }
		
		// The order of this array fixes the indexes read below: 0 lamp off, 1 lamp on, 2 border.
		final int attrs[] = {
                R.attr.attrVUClipOff,
                R.attr.attrVUClipOn,
                R.attr.attrVUBorder,
		};
		
		final TypedArray a = this.context.getTheme().obtainStyledAttributes(attrs);

		this.lampOffDrawable = a.getDrawable(0);
		this.lampOnDrawable = a.getDrawable(1);
		this.borderDrawable = a.getDrawable(2);

		a.recycle();
		
		final Rect bounds = new Rect();
		this.textPaint.getTextBounds(PEAK_LABEL, 0, PEAK_LABEL.length(), bounds);
		// Centers PEAK horizontally and puts its baseline below the view's middle by the text
		// height / 2.4, so a 24 px high label sits 10 px below center.
		this.peakX = this.viewWidth / 2 - bounds.width() / 2;
		this.peakY = ((int) (bounds.height() / 2.4d)) + this.viewHeight / 2;
	}

	@Override
	public void setSize(int width, int height, double ratio) {
        this.viewWidth = width;
        this.viewHeight = height;
        // With the ratio VUMeterView passes (height / 300), a 600 px high view gives ratio 2:
        // meter width 900, pivot at (450, 600) and 156 px lamps.
        this.scaledWidth = (int) (BASE_WIDTH * ratio);
		this.needleX = (int) (BASE_NEEDLE_X * ratio);
		this.needleY = (int) (BASE_NEEDLE_Y * ratio);
		this.lampSize = (int) (BASE_LAMP_SIZE * ratio);
	}

	@Override
	public void setContextAndType(Context context, MeterType meterType) {
		this.context = context;
		this.meterType = meterType;
	}

	@Override
	public void draw(final Canvas canvas,
                     final ValueProvider values,
                     final boolean enabled) {
        int color;

		// A disabled meter gets the off background and a muted needle color per type; an enabled
		// one gets the on background and a contrasting color.
		if (!enabled) {
			if (this.meterType == MeterType.AnalogWhite) {
                color = R.color.darkGray;
            } else if (this.meterType == MeterType.AnalogM508) {
                color = R.color.bordeaux;
            } else {
                color = R.color.creamLight;
            }

			this.needlePaint.setColor(this.context.getResources().getColor(color));
			canvas.drawBitmap(this.offBitmap, 0, 0, null);
			// The same bitmap is drawn twice, at the left edge and right-aligned at viewWidth -
			// scaledWidth; on a view narrower than two meters the halves overlap.
			canvas.drawBitmap(this.offBitmap, viewWidth - this.scaledWidth, 0, null);
		} else {
            if (this.meterType == MeterType.AnalogWhite) {
                color = R.color.black;
            } else if (this.meterType == MeterType.AnalogM508) {
                color = R.color.red;
            } else {
                color = R.color.white;
            }

			this.needlePaint.setColor(this.context.getResources().getColor(color));
			canvas.drawBitmap(this.onBitmap, 0, 0, null);
			canvas.drawBitmap(this.onBitmap, viewWidth - this.scaledWidth, 0, null);
		}

		// Needles go over the backgrounds, and the borders are drawn last so they sit above the
		// needles, lamps and label.
		drawNeedle(canvas, values.getLeftLevel(), 0);
		drawNeedle(canvas, values.getRightLevel(), viewWidth - this.scaledWidth);
		
		drawIndicators(canvas, values);

		this.borderDrawable.setBounds(0, 0, this.scaledWidth, this.viewHeight);
		this.borderDrawable.draw(canvas);
		this.borderDrawable.setBounds(this.viewWidth - this.scaledWidth, 0, this.viewWidth, this.viewHeight);
		this.borderDrawable.draw(canvas);
	}
	
	@Override
	public void dispose() {
		this.releaseBitmaps();
    }
}
