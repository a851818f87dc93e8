package com.syterel.compactcassetteplayes.MediaPlayer.enums;

/**
 * States of the playback service, sent to the screens with every change.
 */
public enum PlaybackState {
    /**
     * Meters run only in Playing; every other state turns them off.
     */
    NotAssigned, Retrieving, Preparing, Playing, Paused, Stopped, Rewinding
}
