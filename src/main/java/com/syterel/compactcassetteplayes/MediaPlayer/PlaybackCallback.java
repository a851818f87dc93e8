/*
 * Notified when audio focus is lost, with a duck flag, or regained.
 */
package com.syterel.compactcassetteplayes.MediaPlayer;

/**
 * Receives audio focus changes.
 */
public interface PlaybackCallback {
    public void onLostAudioFocus(boolean canDuck);
    public void onGainedAudioFocus();
}
