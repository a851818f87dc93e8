/*
 * Keeps at most one enabled Equalizer on the given audio session. setAudioSessionId releases any
 * earlier one first; if creating fails, the error is logged and the field stays null, so release
 * then does nothing.
 */
package com.syterel.compactcassetteplayes.MediaPlayer.helpers;

import android.media.audiofx.Equalizer;

import com.syterel.compactcassetteplayes.AppLog;

/**
 * The platform equalizer, attached to the player's audio session.
 */
public class EqualizerBinder {
    private Equalizer equalizer;

    public void setAudioSessionId(int sessionId) {
        release();
        try {
            equalizer = new Equalizer(0, sessionId);
            equalizer.setEnabled(true);
        } catch (Throwable e) {
            equalizer = null;
            AppLog.logError("EqualizerBinder", "Failed to create equalizer.", e);
        }
    }

    public void release() {
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
    }
}
