package com.syterel.compactcassetteplayes.playback;

/**
 * Told the playing song's position, in ms.
 */
public interface PositionListener {
    /**
     * An int of ms reaches about 24.8 days.
     */
    public void onPositionChanged(int position);
}
