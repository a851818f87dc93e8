package com.syterel.compactcassetteplayes.MediaPlayer.enums;

/**
 * Whether the service holds audio focus, and whether it may play on quietly without it.
 */
public enum AudioFocus {
    /**
     * NoFocusCanDuck: focus lost for now, but playing on at a lower volume is allowed.
     */
    Focused, NoFocusNoDuck, NoFocusCanDuck
}
