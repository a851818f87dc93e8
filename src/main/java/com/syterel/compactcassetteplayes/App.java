package com.syterel.compactcassetteplayes;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayes.MediaPlayer.IdleListener;
import com.syterel.compactcassetteplayes.MediaPlayer.MediaStoreMonitor;
import com.syterel.compactcassetteplayes.MediaPlayer.MusicIntentReceiver;
import com.syterel.compactcassetteplayes.MediaPlayer.helpers.EqualizerBinder;
import com.syterel.compactcassetteplayes.MediaPlayer.helpers.VisualizerBinder;
import com.syterel.compactcassetteplayes.catalog.PlaylistManager;
import com.syterel.compactcassetteplayes.playback.PlayerCommands;

/**
 * The application: loads the playlist, and reloads it when the media library changes.
 */
public class App extends Application implements IdleListener {
    /**
     * Null until onCreate runs, so getContext before then throws.
     */
    private static App instance;
    private final EqualizerBinder equalizer = new EqualizerBinder();
    private final VisualizerBinder visualizer = new VisualizerBinder();
    private MediaStoreMonitor mediaStoreMonitor;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public EqualizerBinder getEqualizer() {
        return equalizer;
    }

    public VisualizerBinder getVisualizer() {
        return visualizer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The service parks every command until it hears that the playlist is there.
        PlaylistManager.getInstance().load(this);
        PlayerCommands.sendAction("com.syterel.compactcassetteplayes.PLAYLIST_LOADED");
        // Library changes come back here through onIdle.
        mediaStoreMonitor = MediaStoreMonitor.create(getContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this);

        // Headset plugs reach only receivers registered in code. The sticky broadcast that
        // registering delivers at once is marked, so it does not resume playback.
        MusicIntentReceiver headsetReceiver = new MusicIntentReceiver();
        headsetReceiver.markHeadsetChange();
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    /**
     * The media library has changed and settled: a reload replaces the list without telling the
     * service.
     */
    @Override
    public void onIdle() {
        PlaylistManager.getInstance().load(this);
    }
}
