/*
 * Static wrappers over android.util.Log: log writes a warning, every other method an error; where
 * only a throwable is given, its toString becomes the message, and a null one prints as "null"
 * through String.valueOf.
 */
package com.syterel.compactcassetteplayes;

import android.util.Log;

/**
 * The app's log, written to android.util.Log.
 */
public class AppLog {
    public static void log(String tag, Exception e) {
        Log.w(tag, e);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void logError(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    public static void logException(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void logException(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
