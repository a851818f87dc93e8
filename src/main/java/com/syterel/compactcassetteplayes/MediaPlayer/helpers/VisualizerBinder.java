package com.syterel.compactcassetteplayes.MediaPlayer.helpers;

import com.syterel.compactcassetteplayes.playback.EventBus;
import com.syterel.compactcassetteplayes.playback.MeterListener;

/**
 * Hands the player's audio session to the VU meters, which capture it with their own visualizers.
 */
public class VisualizerBinder {
    public void setAudioSessionId(int sessionId) {
        // Only meters registered now get the session; one added later gets nothing from here.
        for (MeterListener meter : EventBus.meters())
            meter.applySessionId(sessionId);
    }

    /**
     * The meters release their visualizers themselves when a new session comes or they are
     * disposed of.
     */
    public void release() {
    }
}
