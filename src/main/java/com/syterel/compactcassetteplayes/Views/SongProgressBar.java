/*
 * Holds the song's progress in ms, with the maximum set by setDuration. start posts a run each
 * second that adds 1000 to the progress until stop; a second start while running posts nothing
 * more, so the bar never moves twice as fast. Only the end of a user's drag sends a seek, with the
 * bar's value at release.
 */
package com.syterel.compactcassetteplayes.Views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.syterel.compactcassetteplayes.playback.PlayerCommands;

/**
 * The song's progress in ms. While started it moves on by itself; dragging it seeks the song.
 */
public class SongProgressBar extends SeekBar implements SeekBar.OnSeekBarChangeListener, Runnable {
    private static final int TICK = 1000;
    private final Handler handler = new Handler();
    private boolean running;

    public SongProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public void setDuration(int duration) {
        setMax(duration);
    }

    public void setPosition(int position) {
        setProgress(position);
    }

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(this, TICK);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // SeekBar clamps progress to its maximum, so with a 180000 ms song the bar rests at 180000
        // while the ticks go on until stop.
        if (running) {
            setProgress(getProgress() + TICK);
            handler.postDelayed(this, TICK);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayerCommands.seekTo(getProgress());
    }
}
