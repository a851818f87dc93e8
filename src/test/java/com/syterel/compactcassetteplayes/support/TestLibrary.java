package com.syterel.compactcassetteplayes.support;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayes.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayes.App;
import com.syterel.compactcassetteplayes.MediaPlayer.MediaPlayerService;
import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.catalog.PlaylistManager;
import com.syterel.compactcassetteplayes.playback.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a media library of songs behind MediaStore's audio URI, playable by Robolectric's
 * MediaPlayer, and a service that receives what the app starts it with, as the platform would.
 */
public class TestLibrary {
    /**
     * Songs as rows of _ID, TITLE, ARTIST, ALBUM, DURATION.
     */
    public static final List<Object[]> rows = new ArrayList<>();
    /**
     * Static, so it outlives a test unless tearDown and setUp clear it.
     */
    public static ServiceController<MediaPlayerService> service;

    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns are in the same order as the rows below, which fill them by position.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION});
            for (Object[] row : rows) cursor.addRow(row);
            // Lets observers of this URI be told when the content changes.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Clears what earlier tests left in the app's static state, puts count songs of durationMs
     * each (titles "Song 1".."Song n", sorted by title) in the media library and loads the playlist.
     */
    public static void setUp(int count, int durationMs) {
        // These dispatchers are static and outlive a test, so listeners from an earlier test's
        // views would otherwise still be called.
        EventBus.meterListeners.listeners = null;
        EventBus.positionDispatcher.listeners = null;
        EventBus.songInfoDispatcher.listeners = null;
        AppSettings.levelObservers.listeners = null;
        service = null;
        // Rows must be cleared and refilled before load reads them.
        rows.clear();
        // Registering under MediaStore.AUTHORITY sends the app's MediaStore audio queries to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        for (int i = 1; i <= count; i++)
            rows.add(new Object[]{(long) (100 + i), "Song " + i, "Artist " + i, "Album " + i, durationMs});
        // Every source plays, the songs and the rewind sound alike.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // Loads only after the rows exist, so the playlist holds all count songs.
        PlaylistManager.getInstance().load(App.getContext());
    }

    /**
     * Delivers every intent the app has started the service with since the last call, creating
     * the service on the first one.
     */
    public static MediaPlayerService pump() {
        Intent intent;
        // Empties the queue of started services, so an intent is delivered only once.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Created on the first intent only, and that one instance then takes every later
            // intent.
            if (service == null) service = Robolectric.buildService(MediaPlayerService.class).create();
            // Every intent is delivered with start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
        // Returns null when nothing has started the service.
        return service == null ? null : service.get();
    }

    /**
     * Delivers what the app started the service with, then runs what is due on the main looper.
     */
    public static void settle() {
        pump();
        // Runs only what is due now and does not move the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the app from its launcher intent.
     */
    public static ActivityController<ShowcaseActivity> launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syterel.compactcassetteplayes");
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(ShowcaseActivity.class, launch).setup();
    }

    /**
     * Destroys the service, so its static player does not reach the next test.
     */
    public static void tearDown() {
        if (service != null) service.destroy();
        service = null;
    }
}
