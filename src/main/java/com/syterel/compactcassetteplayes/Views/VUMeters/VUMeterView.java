/*
 * Shows stereo meter levels taken from an Android Visualizer on an audio session. A session id
 * creates a disabled Visualizer at the largest capture size; enable, unfreeze and a mode change
 * while capturing schedule a restart 50 ms later, which attaches a WaveformListener and enables
 * capture. Each frame writes levels into this view's package-private fields and posts
 * DisplayUpdater, and onDraw passes a LevelProvider snapshot of the displayed levels to a renderer
 * built lazily for the current type and size. disable and freeze stop capture and drop all levels
 * to -127; the view registers with settings and event sources when built and leaves them in
 * dispose.
 */
package com.syterel.compactcassetteplayes.Views.VUMeters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.syterel.compactcassetteplayes.AppLog;
import com.syterel.compactcassetteplayes.R;
import com.syterel.compactcassetteplayes.Views.VUMeters.painter.LedMeterDrawer;
import com.syterel.compactcassetteplayes.Views.VUMeters.painter.VUMeterDrawer;
import com.syterel.compactcassetteplayes.utils.ConfigUtils;
import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.catalog.LevelObserver;
import com.syterel.compactcassetteplayes.types.MeterMode;
import com.syterel.compactcassetteplayes.types.MeterType;
import com.syterel.compactcassetteplayes.playback.EventBus;
import com.syterel.compactcassetteplayes.playback.MeterListener;

import java.util.Random;

public class VUMeterView extends View implements VisualizerControl, LevelObserver,
        MeterListener {

    /**
     * Delay in milliseconds before a scheduled CaptureRestarter tries to restart capture.
     */
    public final int pollInterval = 50;
    private Visualizer visualizer;
    private boolean visualizerCreated;
    /**
     * Levels the renderer draws; -127 is the resting floor used at start and on every reset.
     */
    byte displayLeft;
    byte displayRight;
    /**
     * Most recent computed levels; DisplayUpdater copies them into the displayed pair one
     * refreshDelay after each frame.
     */
    byte prevLeft;
    byte prevRight;
    /**
     * Levels computed by WaveformListener from the latest waveform frame.
     */
    byte levelLeft;
    byte levelRight;
    /**
     * Bound to the constructing thread's Looper; carries the delayed decayRunnable posts.
     */
    Handler handler;
    final Runnable decayRunnable;
    MeterMode mode;
    /**
     * Milliseconds between a frame and its DisplayUpdater run; 0 when the capture rate is 0.
     */
    int refreshDelay;
    private int captureSize;
    /**
     * Rate handed to setDataCaptureListener, which takes it in millihertz.
     */
    private int captureRate;
    /**
     * Cycles 0, 1, 2 inside WaveformListener to decide when the right channel is jittered.
     */
    int frameCounter;
    Random random;
    /**
     * -1 means no audio session, and createVisualizer does nothing until a real id is set.
     */
    private int sessionId;
    private MeterType type;
    /**
     * A restart, a waveform frame and a follow-up post all require enabled true and frozen false.
     */
    boolean enabled;
    boolean frozen;
    private MeterRenderer renderer;

    public VUMeterView(
			final Context context,
			final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

        // Each constructor sets the same starting state before reading attributes: all levels at
        // -127, no session, and a Handler on the calling thread.
        this.random = new Random();
        this.frameCounter = 0;
        this.displayLeft = -127;
        this.displayRight = -127;
        this.prevLeft = -127;
        this.prevRight = -127;
        this.levelLeft = -127;
        this.levelRight = -127;
        this.sessionId = -1;
        this.handler = new Handler();
        this.decayRunnable = new DisplayUpdater(this);
        loadAttributes(attrs, defStyle);
	}

    public VUMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.random = new Random();
        this.frameCounter = 0;
        this.displayLeft = -127;
        this.displayRight = -127;
        this.prevLeft = -127;
        this.prevRight = -127;
        this.levelLeft = -127;
        this.levelRight = -127;
        this.sessionId = -1;
        this.handler = new Handler();
        this.decayRunnable = new DisplayUpdater(this);
        loadAttributes(attrs, 0);
    }

    public VUMeterView(Context context) {
        super(context);

        this.random = new Random();
        this.frameCounter = 0;
        this.displayLeft = -127;
        this.displayRight = -127;
        this.prevLeft = -127;
        this.prevRight = -127;
        this.levelLeft = -127;
        this.levelRight = -127;
        this.sessionId = -1;
        this.handler = new Handler();
        this.decayRunnable = new DisplayUpdater(this);
        loadAttributes(null, 0);
	}

	private void loadAttributes(final AttributeSet attrs, final int defStyle) {
		try {
			final TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.VUMeterView,
					defStyle, 0);

			try {
                // In the layout editor the type comes from attribute index 0, with an out-of-range
                // index falling back to LedADL400; at run time it comes from the stored settings.
                if (isInEditMode()){
                    int i = a.getInt(0, 0);
                    if (i >= 0 && i < MeterType.values().length){
                        type = MeterType.values()[i];
                    } else {
                        type = MeterType.LedADL400;
                    }
                } else {
                    type = AppSettings.getMeterType();
                }

                // The enabled state comes from attribute index 1 and defaults to false; a new view
                // always starts unfrozen.
                enabled = a.getBoolean(1, false);
                frozen = false;
			} finally {
				a.recycle();
			}

            // Mode, capture rate and refresh delay are set only at run time, so in the editor mode
            // stays null.
            if (!isInEditMode()){
                applyMode(AppSettings.getMeterMode());
            }

            // Registration happens only if reading attributes succeeded, since any exception above
            // skips it and is only logged.
            AppSettings.levelObservers.register(this);
            EventBus.meterListeners.register(this);
        } catch (Exception e) {
            AppLog.logException("VUMeterBase", e);
        }
	}

	/**
	 * Stops capture without releasing the Visualizer, so restartCapture can reattach and re-enable
	 * it, then drops every level to -127 so the next draw and the next frame start from the floor.
	 */
	private void resetLevels(final boolean invalidate){
        if (visualizer != null){
            if (getVisualizerEnabled()){
                setVisualizerEnabled(false);
                detachCaptureListener();
            }
        }

        levelLeft = -127;
        levelRight = -127;
        prevLeft = -127;
        prevRight = -127;
        displayLeft = -127;
        displayRight = -127;

        if (invalidate){
            invalidate();
        }
	}

    /**
     * The delay works out to 500000 / captureRate, half a capture period: a rate of 10000 mHz (one
     * frame per 100 ms) gives 50 ms, placing DisplayUpdater midway between frames.
     */
    private void applyMode(MeterMode mode){
        this.mode = mode;
        captureRate = ConfigUtils.getCaptureRate(this.mode);

        if (captureRate != 0){
            final double freq = 1.0 / (captureRate / 1000d);
            refreshDelay = (int) (freq * 1000d / 2d);
        } else {
            refreshDelay = 0;
        }
    }

    private void releaseVisualizer(){
        if (visualizer != null){
            visualizer.release();
        }
    }

    /**
     * Does nothing without a Visualizer or when capture is already on; otherwise attaches the
     * listener first, then enables.
     */
    final void restartCapture(){
        if (visualizer != null){
            if (!getVisualizerEnabled()){
                attachCaptureListener();
                setVisualizerEnabled(true);
            }
        }
    }

    /**
     * Uses a fresh Handler on the calling thread; CaptureRestarter checks enabled and frozen again
     * when it runs, so a disable or freeze within the 50 ms cancels the restart.
     */
    private void scheduleCapture(){
        new Handler().postDelayed(new CaptureRestarter(this), pollInterval);
	}

    /**
     * A missing Visualizer or an IllegalStateException from it both count as not enabled.
     */
    private boolean getVisualizerEnabled(){
        boolean result = false;

        try {
            if (visualizer != null){
                result = visualizer.getEnabled();
            }
        } catch (IllegalStateException ignored) {
            AppLog.logError("VUMeterBase", "Exception was thrown on reading of Visualizer enabling state", ignored);
        }

        return result;
    }

    private void resetAndRefresh(){
        resetLevels(true);
    }

    /**
     * Locks on the view while building; if construction fails the field is left null and the
     * method returns before using it.
     */
    private void createVisualizer(){
        if (sessionId != -1){
            synchronized (this) {
                try {
                    this.visualizer = new Visualizer(sessionId);
                    visualizerCreated = true;
                } catch (Throwable e) {
                    visualizerCreated = false;
                    this.visualizer = null;
                    AppLog.logError("VUMeterBase", "Failed to create visualizer.", e);
                    return;
                }

                try {
                    // The Visualizer has to be disabled for setCaptureSize to be accepted; this
                    // method never enables it, so capture starts only through restartCapture.
                    visualizer.setEnabled(false);
                } catch (Throwable e) {
                    AppLog.logError("VUMeterBase", "Failed to disable visualizer.", e);
                }

                /* use the largest supported capture size */
                captureSize = Visualizer.getCaptureSizeRange()[1];
                visualizer.setCaptureSize(captureSize);
            }
        }
	}

    private void attachCaptureListener() {
        try {
            // Each attach creates a new WaveformListener and requests both waveform and FFT data
            // at captureRate; in mode Disable nothing is attached.
            if (mode != MeterMode.Disable && visualizer != null) {
                Visualizer.getMaxCaptureRate();

                visualizer.setDataCaptureListener(new WaveformListener(this), captureRate, true, true);
            }
        } catch (IllegalStateException ignored) {
            AppLog.logError("VUMeterBase", "Exception was thrown on Visualizer.setDataCaptureListener", ignored);
        }
	}

    private void detachCaptureListener(){
        if (visualizer != null){
            // Clearing the listener and removing the pending decayRunnable keeps any delayed
            // display update from landing after a stop.
            visualizer.setDataCaptureListener(null, 0, false, false);
        }

        if (handler != null){
            handler.removeCallbacks(decayRunnable);
        }
    }

    private void setVisualizerEnabled(boolean enabled){
        try {
            if (visualizer != null){
                visualizer.setEnabled(enabled);
            }
        } catch (IllegalStateException ignored) {
            AppLog.logError("VUMeterBase", "Exception was thrown on Visualizer " + (enabled ? "enabling" : "disabling"), ignored);
        }
    }

    @Override
    public void freeze() {
        // Guarded so a second freeze does not reset again; unfreeze uses the same guard before
        // scheduling a restart.
        if (!frozen){
            frozen = true;
            resetAndRefresh();
        }
    }

    @Override
    public void onModeChanged(final MeterMode value) {
        try {
            // Whether capture was running is read before the old Visualizer is released, and a
            // restart follows only if it was and the new mode is not Disable.
            boolean capturing = visualizer != null && enabled && !frozen && value != MeterMode.Disable;

            releaseVisualizer();
            // The new mode is applied before the restart runs, so the listener is attached with
            // the new capture rate.
            applyMode(value);
            createVisualizer();

            if (capturing){
                scheduleCapture();
            }
        } catch (Exception e) {
            AppLog.logException("VUMeterBase", e);
        }
	}

    @Override
    public void unfreeze() {
        if (frozen){
            frozen = false;
            this.scheduleCapture();
        }
    }

    @Override
    public void applySessionId(final int sessionId) {
        setSessionId(sessionId);
	}

    @Override
    public void enable() {
        if (!enabled){
            enabled = true;
            scheduleCapture();
        }
    }

    @Override
    public void disable() {
        if (enabled){
            enabled = false;
            resetAndRefresh();
        }
    }

    @Override
    public void dispose() {
        try {
            // Unregistering comes first so no settings or event callback reaches the view while
            // its capture and renderer are torn down.
            AppSettings.levelObservers.unregister(this);
            EventBus.meterListeners.unregister(this);
            detachCaptureListener();
            releaseVisualizer();
            releaseRenderer();
        } catch (Exception e) {
            AppLog.logException("VUMeterBase", e);
        }
	}

    public boolean getIsEnabled() {
        return enabled;
    }

    public boolean getIsFreezed() {
        return frozen;
    }

    public int getSessionId() {
        return sessionId;
    }

    public MeterType getType() {
        return this.type;
    }

    public ValueProvider getValueProvider() {
        // Builds a new snapshot on each call, so a draw reads one fixed pair even if a frame
        // changes the fields meanwhile.
        return new LevelProvider(this.displayLeft, this.displayRight);
    }

    public Visualizer getVisualizer() {
        return visualizer;
    }

    /**
     * Sets the flag directly, without the scheduling or reset that enable and disable perform.
     */
    public void setIsEnabled(boolean value) {
        this.enabled = value;
    }

    public void setSessionId(final int sessionId) {
        try {
            // The new Visualizer starts disabled, and this method does not restart capture itself.
            this.sessionId = sessionId;
            releaseVisualizer();
            createVisualizer();
        } catch (Exception e) {
            AppLog.logException("VUMeterBase", e);
        }
	}

    @Override
    public void setType(final MeterType value) {
        this.type = value;
        // Dropping the renderer makes the next onDraw build one for the new type.
        releaseRenderer();
        this.invalidate();
	}

    private void releaseRenderer() {
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmaps and positions depend on size and live in the renderer, so a size change forces a
        // rebuild on the next draw.
        releaseRenderer();
    }

    /**
     * A renderer for the view's type and size draws the displayed levels: LedMeterDrawer for the
     * LED type, VUMeterDrawer for the analog ones. The meters are 300 units tall.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (renderer == null) {
                // setContextAndType and setSize must come before initialize, which uses both; a
                // 600 px high view gives a ratio of 2.
                renderer = type == MeterType.LedADL400 ? new LedMeterDrawer() : new VUMeterDrawer();
                renderer.setContextAndType(getContext(), type);
                renderer.setSize(getWidth(), getHeight(), getHeight() / 300d);
                renderer.initialize();
            }
            renderer.draw(canvas, getValueProvider(), enabled);
        } catch (Exception e) {
            AppLog.logException("VUMeterBase", e);
        }
    }

    public void setVisualizer(Visualizer value) {
        // Stores the reference only; no capture size or listener is applied here.
        this.visualizer = value;
    }

}
