package com.syterel.compactcassetteplayes.MediaPlayer.helpers;

import android.media.AudioManager;

/**
 * Shows a remote control client on the lock screen and other remote controls.
 */
public class RemoteClientRegistrar {
    public static void register(AudioManager audioManager, RemoteControlClientWrapper client) {
        // The wrapped platform client is registered, not the wrapper.
        audioManager.registerRemoteControlClient(client.getClient());
    }
}
