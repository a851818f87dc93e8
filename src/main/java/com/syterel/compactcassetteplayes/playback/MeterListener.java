package com.syterel.compactcassetteplayes.playback;

import com.syterel.compactcassetteplayes.types.MeterType;

/**
 * A VU meter as the player reaches it: the audio session to follow, the play state and the look.
 */
public interface MeterListener {
    /**
     * sessionId is the audio session the meter follows.
     */
    public void applySessionId(int sessionId);
    public void enable();
    public void disable();
    public void setType(MeterType value);
}
