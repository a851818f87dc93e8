package com.syterel.compactcassetteplayes.MediaPlayer.enums;

/**
 * Why playback stopped.
 */
public enum StopReason {
    /**
     * The only reason there is: the user asked for the stop.
     */
    UserRequest
}
