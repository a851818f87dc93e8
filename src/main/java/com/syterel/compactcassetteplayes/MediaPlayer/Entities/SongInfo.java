package com.syterel.compactcassetteplayes.MediaPlayer.Entities;

import android.net.Uri;

import java.io.Serializable;

/**
 * One song of the playlist. Serializable, so it can travel in an intent extra.
 */
public class SongInfo implements Serializable {
    private final long id;
    private final int order;
    /**
     * Held as a string because android.net.Uri is not Serializable; getUri parses a new Uri on
     * each call.
     */
    private final String uri;
    private final String title;
    private final String artist;
    private final String album;
    private final int duration;
    /**
     * The only mutable field, so it can change after the song has been built and sent.
     */
    private boolean repeat;

    /**
     * order is the song's index in its list; duration is in ms.
     */
    public SongInfo(long id, int order, Uri uri, String title, String artist, String album, int duration) {
        this.id = id;
        this.order = order;
        this.uri = uri.toString();
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
    }

    public long getId() { return id; }
    public int getOrder() { return order; }
    public Uri getUri() { return Uri.parse(uri); }
    public String getTitle() { return title; }
    public String getArtist() { return artist; }
    public String getAlbum() { return album; }
    public int getDuration() { return duration; }
    public boolean isRepeat() { return repeat; }
    public void setRepeat(boolean repeat) { this.repeat = repeat; }
}
