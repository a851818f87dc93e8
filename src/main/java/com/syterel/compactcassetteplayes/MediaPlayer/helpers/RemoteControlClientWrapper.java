/*
 * Holds one RemoteControlClient for its lifetime and passes playback state, transport flags and
 * metadata edits straight to it; getClient exposes it for registration with AudioManager.
 */
package com.syterel.compactcassetteplayes.MediaPlayer.helpers;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * The platform's RemoteControlClient, whose button presses go to a media button intent.
 */
public class RemoteControlClientWrapper {
    private final RemoteControlClient client;

    public RemoteControlClientWrapper(PendingIntent mediaButtonIntent) {
        this.client = new RemoteControlClient(mediaButtonIntent);
    }

    public RemoteControlClient getClient() {
        return client;
    }

    public void setPlaybackState(int state) {
        client.setPlaybackState(state);
    }

    public void setTransportControlFlags(int flags) {
        client.setTransportControlFlags(flags);
    }

    /**
     * With startEmpty true the editor drops the earlier metadata; the edit shows only once the
     * caller applies it.
     */
    public RemoteControlClient.MetadataEditor editMetadata(boolean startEmpty) {
        return client.editMetadata(startEmpty);
    }
}
