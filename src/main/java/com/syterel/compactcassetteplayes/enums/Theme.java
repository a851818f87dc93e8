package com.syterel.compactcassetteplayes.enums;

/**
 * The app's looks, chosen in the settings.
 */
public enum Theme {
    /**
     * Saved and shown by name; a renamed constant falls back to Gray.
     */
    Gray, Dark, Carbon, Beige
}
