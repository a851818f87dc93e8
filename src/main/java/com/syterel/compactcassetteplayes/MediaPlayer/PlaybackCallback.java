package com.syterel.compactcassetteplayes.MediaPlayer;

/**
 * Receives playback state changes.
 */
public interface PlaybackCallback {
    public void onPlayingChanged(boolean playing);
    public void onStopped();
}
