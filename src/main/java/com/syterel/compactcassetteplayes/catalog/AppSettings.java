/*
 * Typed reads and writes of user settings over the default SharedPreferences, one key and one
 * default per setting. Booleans and ints go through the matching SharedPreferences calls; enums
 * are stored as their constant's name and parsed back, falling back to the default. Every write
 * uses apply(). Only the meter mode setter does more than write: after saving, it calls
 * onModeChanged on each LevelObserver registered in levelObservers.
 */
package com.syterel.compactcassetteplayes.catalog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syterel.compactcassetteplayes.App;
import com.syterel.compactcassetteplayes.common.ListenerList;
import com.syterel.compactcassetteplayes.enums.ReplaceMode;
import com.syterel.compactcassetteplayes.enums.Theme;
import com.syterel.compactcassetteplayes.types.MeterMode;
import com.syterel.compactcassetteplayes.types.MeterType;

/**
 * The user's settings, kept in the application's default SharedPreferences.
 */
public class AppSettings {
    /**
     * Told of every meter mode change.
     */
    public static final ListenerList levelObservers = new ListenerList();

    /**
     * Fetched again on every call, so it needs App.getContext() to be ready before the first
     * setting is read.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    private static boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a get
     * right after a set already sees the new value.
     */
    private static void set(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * The default's name doubles as the getString default, so a key never saved parses straight
     * back to defValue. A stored name that matches no constant makes valueOf throw
     * IllegalArgumentException, and defValue is returned instead. getDeclaringClass gives the enum
     * type even for a constant that has its own body.
     */
    private static <T extends Enum<T>> T get(String key, T defValue) {
        try {
            return Enum.valueOf(defValue.getDeclaringClass(), prefs().getString(key, defValue.name()));
        } catch (IllegalArgumentException e) {
            return defValue;
        }
    }

    /**
     * Saving name() rather than ordinal() keeps stored values valid if constants are reordered,
     * but not if one is renamed.
     */
    private static void set(String key, Enum value) {
        prefs().edit().putString(key, value.name()).apply();
    }

    /**
     * Each getter and setter pair shares one key, and a getter returns its default until the
     * setter first runs. For example, isPauseOnUnplug is true on a fresh install and
     * isResumeOnPlug is false.
     */
    public static boolean isPauseOnUnplug() { return get("pause_on_unplug", true); }
    public static void setPauseOnUnplug(boolean value) { set("pause_on_unplug", value); }

    public static boolean isResumeOnPlug() { return get("resume_on_plug", false); }
    public static void setResumeOnPlug(boolean value) { set("resume_on_plug", value); }

    public static boolean isShowAlbumArt() { return get("show_album_art", true); }
    public static void setShowAlbumArt(boolean value) { set("show_album_art", value); }

    public static boolean isMediaControlsEnabled() { return get("media_controls", true); }
    public static void setMediaControlsEnabled(boolean value) { set("media_controls", value); }

    public static boolean isMediaSessionEnabled() { return get("media_session", true); }
    public static void setMediaSessionEnabled(boolean value) { set("media_session", value); }

    public static boolean isNotificationEnabled() { return get("notification", true); }
    public static void setNotificationEnabled(boolean value) { set("notification", value); }

    public static boolean shouldSetStreamVolume() { return get("set_stream_volume", false); }
    public static void setSetStreamVolume(boolean value) { set("set_stream_volume", value); }

    public static boolean isMaxStreamVolume() { return get("max_stream_volume", false); }
    public static void setMaxStreamVolume(boolean value) { set("max_stream_volume", value); }

    public static boolean isMutedOnStart() { return get("muted_on_start", false); }
    public static void setMutedOnStart(boolean value) { set("muted_on_start", value); }

    public static boolean isRemoteControlEnabled() { return get("remote_control", true); }
    public static void setRemoteControlEnabled(boolean value) { set("remote_control", value); }

    public static boolean isRewindSoundEnabled() { return get("rewind_sound", true); }
    public static void setRewindSoundEnabled(boolean value) { set("rewind_sound", value); }

    public static boolean isShuffleEnabled() { return get("shuffle", false); }
    public static void setShuffleEnabled(boolean value) { set("shuffle", value); }

    public static boolean isContinuousEnabled() { return get("continuous", true); }
    public static void setContinuousEnabled(boolean value) { set("continuous", value); }

    public static boolean isPinned() { return get("pinned", false); }
    public static void setPinned(boolean value) { set("pinned", value); }

    /**
     * The player volume, 0..100.
     */
    public static int getVolume() { return prefs().getInt("volume", 100); }

    /**
     * 0 until a cassette is chosen; FragmentPlayerBase passes this id to TapeCatalog.findById.
     */
    public static int getCassetteId() { return prefs().getInt("cassette_id", 0); }
    public static void setCassetteId(int value) { prefs().edit().putInt("cassette_id", value).apply(); }

    public static Theme getTheme() { return get("theme", Theme.Gray); }
    public static void setTheme(Theme value) { set("theme", value); }

    public static ReplaceMode getReplaceMode() { return get("replace_mode", ReplaceMode.NeverReplace); }
    public static void setReplaceMode(ReplaceMode value) { set("replace_mode", value); }

    public static MeterType getMeterType() { return get("meter_type", MeterType.AnalogWhite); }
    public static void setMeterType(MeterType value) { set("meter_type", value); }

    /**
     * Unlike the other enum settings, a change here also reaches observers, through setMeterMode
     * below.
     */
    public static MeterMode getMeterMode() { return get("meter_mode", MeterMode.Normal); }

    /**
     * Saves the mode and tells every LevelObserver.
     */
    public static void setMeterMode(MeterMode value) {
        set("meter_mode", value);
        // Runs after the write, so an observer that reads getMeterMode sees the new value.
        // Iterating a copy lets an observer unregister itself inside onModeChanged without
        // disturbing the loop.
        for (LevelObserver observer : levelObservers.<LevelObserver>copy())
            observer.onModeChanged(value);
    }
}
