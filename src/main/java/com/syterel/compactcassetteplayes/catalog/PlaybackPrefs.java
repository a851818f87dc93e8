/*
 * Stores where playback and the screens left off, one key each in the default SharedPreferences,
 * written with apply(). Each getter returns a fixed default until its key is saved.
 */
package com.syterel.compactcassetteplayes.catalog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syterel.compactcassetteplayes.App;

/**
 * Where playback and the screens left off, kept in the application's default SharedPreferences.
 */
public class PlaybackPrefs {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    public static void savePosition(int position) { prefs().edit().putInt("position", position).apply(); }
    public static int getPosition() { return prefs().getInt("position", 0); }

    public static void saveAudioId(long id) { prefs().edit().putLong("audio_id", id).apply(); }
    /**
     * -1 means no song has been saved yet.
     */
    public static long getAudioId() { return prefs().getLong("audio_id", -1); }

    public static void saveSongOrder(int order) { prefs().edit().putInt("song_order", order).apply(); }
    /**
     * -1 until an order is saved, like the audio id.
     */
    public static int getSongOrder() { return prefs().getInt("song_order", -1); }

    public static void setSettingsPage(int page) { prefs().edit().putInt("settings_page", page).apply(); }
    public static int getSettingsPage() { return prefs().getInt("settings_page", 0); }

    public static void setShowcasePage(int page) { prefs().edit().putInt("showcase_page", page).apply(); }
    /**
     * Defaults to page 1, unlike the settings page, which defaults to 0.
     */
    public static int getShowcasePage() { return prefs().getInt("showcase_page", 1); }
}
