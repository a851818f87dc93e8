package com.syterel.compactcassetteplayes.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.syterel.compactcassetteplayes.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayes.interfaces.Disposable;
import com.syterel.compactcassetteplayes.model.Cassette;

/**
 * Draws a cassette: its front, the background image in its area, the tape wound on both reels,
 * the turning reels and the song on the label. The tape moves from the left reel to the right one
 * over the song's length; while spinning the reels turn and the position moves on by itself,
 * backwards and faster while rewinding.
 */
public class CassetteView extends View implements Disposable, Runnable {
    /**
     * Tick length in ms. Each tick moves 40 ms forward, or 40 × 8 = 320 ms back while rewinding.
     */
    private static final int TICK = 40;
    private static final int REWIND_SPEED = 8;
    /**
     * Degrees a reel turns per second of play.
     */
    private static final float DEGREES_PER_SECOND = 90f;

    private final Handler handler = new Handler();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Cassette cassette;
    private Bitmap front, background, leftReel, rightReel, spool;
    /**
     * Empty when no song is set.
     */
    private String label = "";
    private int maxTimeLength;
    private int timePosition;
    /**
     * paused stops the ticks but keeps spinning, so resume can pick the motion up again.
     */
    private boolean spinning, rewinding, paused;

    public CassetteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(0xFF101010);
        labelPaint.setTextSize(40);
    }

    private Bitmap load(int id) {
        // Id 0 means the cassette has no such image.
        return id == 0 ? null : BitmapFactory.decodeResource(getResources(), id);
    }

    private void releaseBitmaps() {
        for (Bitmap b : new Bitmap[]{front, background, leftReel, rightReel, spool})
            if (b != null) b.recycle();
        front = background = leftReel = rightReel = spool = null;
    }

    public void setCassetteInfo(Cassette cassette) {
        // The old set is freed before the new one loads, so two sets are never held at once.
        releaseBitmaps();
        this.cassette = cassette;
        // A null cassette leaves every bitmap null, and onDraw then draws nothing.
        if (cassette != null) {
            front = load(cassette.getFrontImage());
            background = load(cassette.getBackgroundImage());
            leftReel = load(cassette.getLeftReel());
            rightReel = load(cassette.getRightReel());
            spool = load(cassette.getSpoolImage());
        }
        invalidate();
    }

    public Cassette getCassetteInfo() {
        return cassette;
    }

    public void setCassetteLabel(SongInfo song) {
        // Shown as "title - artist".
        label = song == null ? "" : song.getTitle() + " - " + song.getArtist();
        invalidate();
    }

    public void setMaxTimeLength(int length) {
        maxTimeLength = length;
        invalidate();
    }

    public void setCurrentTimePosition(int position) {
        timePosition = position;
        invalidate();
    }

    /**
     * How far the tape has moved to the right reel, 0..1.
     */
    public float getTapeProgress() {
        // Clamped to 0..1; e.g. 30 000 of 120 000 ms gives 0.25. A length of 0 or less gives 0
        // instead of dividing by it.
        return maxTimeLength <= 0 ? 0 : Math.max(0, Math.min(1, timePosition / (float) maxTimeLength));
    }

    public float getReelAngle() {
        // At 90° per second, 5 000 ms gives 450 % 360 = 90°.
        return (timePosition / 1000f * DEGREES_PER_SECOND) % 360f;
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void startSpinning() {
        // Goes on forward from the position shown now.
        rewinding = false;
        spin();
    }

    public void stopSpinning() {
        spinning = rewinding = false;
        handler.removeCallbacks(this);
    }

    /**
     * Winds the tape back from position to the start.
     */
    public void rewind(int position) {
        // Rewinding stops lowering the position at 0, but the ticks go on until stopSpinning.
        timePosition = position;
        rewinding = true;
        spin();
    }

    private void spin() {
        spinning = true;
        // Cleared first, so repeated calls never queue two ticks and double the speed.
        handler.removeCallbacks(this);
        // While paused, spinning stays true and resume posts the tick.
        if (!paused) handler.postDelayed(this, TICK);
    }

    public void resume() {
        paused = false;
        if (spinning) spin();
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Example rewind from 1 000 ms: 680, 360, 40, then 0.
        timePosition = rewinding ? Math.max(0, timePosition - TICK * REWIND_SPEED) : timePosition + TICK;
        invalidate();
        // A stop or pause between ticks ends the loop here.
        if (spinning && !paused) handler.postDelayed(this, TICK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // front is set only together with a cassette, so cassette is non-null below.
        if (front == null) return;
        int w = front.getWidth(), h = front.getHeight();
        // Fits the whole cassette with its aspect kept and centres it: a 600×400 front in a
        // 300×400 view scales by 0.5 and moves down 100.
        float scale = Math.min(getWidth() / (float) w, getHeight() / (float) h);
        canvas.save();
        canvas.translate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(front, 0, 0, paint);

        // The areas, hole and spacing are in front-image pixels, because the canvas is scaled.
        Rect area = cassette.getBackgroundArea();
        if (background != null && area != null)
            canvas.drawBitmap(background, null, area, paint);

        // The hubs sit on the middle line; the left one at the cassette's reel hole.
        float leftX = cassette.getReelHole() != 0 ? cassette.getReelHole() : w / 3f;
        float rightX = cassette.getReelSpacing() != 0 ? leftX + cassette.getReelSpacing() : w - leftX;
        float y = h / 2f;
        float progress = getTapeProgress();
        // The left reel starts full and empties as the right one fills.
        drawReel(canvas, leftReel, leftX, y, 1 - progress, h);
        drawReel(canvas, rightReel, rightX, y, progress, h);

        Rect labelArea = cassette.getLabelArea();
        if (labelArea != null)
            canvas.drawText(label, 0, labelPaint.breakText(label, true, labelArea.width(), null),
                    labelArea.left, labelArea.top + labelPaint.getTextSize(), labelPaint);
        canvas.restore();
    }

    /**
     * The wound tape grows from the hub (an empty reel) to a third of the cassette's height (a
     * full one); the reel turns over it.
     */
    private void drawReel(Canvas canvas, Bitmap reel, float x, float y, float amount, int height) {
        // With a height of 400 the hub is 50 and a full reel 133.3; at 0.25 the tape reaches 50 +
        // 83.3 × 0.25 ≈ 70.8.
        float hub = height / 8f;
        float tape = hub + (height / 3f - hub) * amount;
        if (spool != null)
            canvas.drawBitmap(spool, null, new RectF(x - tape, y - tape, x + tape, y + tape), paint);
        if (reel != null) {
            canvas.save();
            // Both reels turn by the same angle.
            canvas.rotate(getReelAngle(), x, y);
            canvas.drawBitmap(reel, null, new RectF(x - hub, y - hub, x + hub, y + hub), paint);
            canvas.restore();
        }
    }

    @Override
    public void dispose() {
        // Ticks stop before the bitmaps are recycled, so no later frame draws them.
        stopSpinning();
        releaseBitmaps();
    }
}
