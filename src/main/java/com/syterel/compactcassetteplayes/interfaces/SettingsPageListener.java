package com.syterel.compactcassetteplayes.interfaces;

/**
 * Shows one page of the settings.
 */
public interface SettingsPageListener {
    public void selectPage(int page);
}
