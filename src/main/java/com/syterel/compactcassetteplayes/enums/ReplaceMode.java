package com.syterel.compactcassetteplayes.enums;

/**
 * Whether the player may swap the shown cassette for another one.
 */
public enum ReplaceMode {
    /**
     * Saved and shown by name; a renamed constant falls back to NeverReplace.
     */
    NeverReplace, EverySong
}
