package com.syterel.compactcassetteplayes.MediaPlayer.helpers;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Makes a receiver the one that gets the media buttons.
 */
public class MediaButtonRegistrar {
    public static void register(AudioManager audioManager, ComponentName receiver) {
        // The latest registration takes the buttons over from any earlier one.
        audioManager.registerMediaButtonEventReceiver(receiver);
    }
}
