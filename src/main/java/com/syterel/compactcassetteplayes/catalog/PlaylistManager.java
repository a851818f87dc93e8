package com.syterel.compactcassetteplayes.catalog;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayes.AppLog;
import com.syterel.compactcassetteplayes.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayes.MediaPlayer.Entities.SongList;

import java.util.Random;

/**
 * The playlist: every music file of the device's media library, by title.
 */
public class PlaylistManager {
    private static PlaylistManager instance;
    private static SongList songList;
    private final Random random = new Random();

    public static PlaylistManager getInstance() {
        if (instance == null)
            instance = new PlaylistManager();
        return instance;
    }

    /**
     * Null until the first load.
     */
    public static SongList getSongList() {
        return songList;
    }

    /**
     * Reads the songs from the media library into the list.
     */
    public void load(Context context) {
        // Filled aside and assigned once at the end, even after a failure, when it holds the songs
        // read before the failure.
        SongList songs = new SongList();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The columns are read by index below, so this order must match getLong(0) through
        // getInt(4).
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION};

        try {
            // Only music files, sorted by title.
            Cursor cursor = context.getContentResolver().query(uri, projection,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    // A song's order is its index in the list.
                    songs.add(new SongInfo(id, songs.size(), ContentUris.withAppendedId(uri, id),
                            cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4)));
                }
                cursor.close();
            }
        } catch (Exception e) {
            AppLog.logException("PlaylistManager", "Exception was thrown on loading the playlist", e);
        }

        songList = songs;
    }

    /**
     * The order of the song after order, or -1 for none: at the end of the list continuous play
     * wraps to the first song; shuffle picks any song.
     */
    public int getNextIndex(int order) {
        int size = songList == null ? 0 : songList.size();
        if (size == 0) return -1;
        // Shuffle can pick the current song again.
        if (AppSettings.isShuffleEnabled()) return random.nextInt(size);
        // With size 5, order 3 gives 4, and order 4 gives 0 with continuous play, otherwise -1.
        if (order + 1 < size) return order + 1;
        return AppSettings.isContinuousEnabled() ? 0 : -1;
    }

    /**
     * The order of the song before order, or -1 for none: before the first song continuous play
     * wraps to the last one; shuffle picks any song.
     */
    public int getPreviousIndex(int order) {
        int size = songList == null ? 0 : songList.size();
        if (size == 0) return -1;
        if (AppSettings.isShuffleEnabled()) return random.nextInt(size);
        // An order of 0 or below, or above size, falls through to the wrap.
        if (order - 1 >= 0 && order - 1 < size) return order - 1;
        return AppSettings.isContinuousEnabled() ? size - 1 : -1;
    }
}
