package com.syterel.compactcassetteplayes.MediaPlayer.helpers;

import java.util.ArrayList;

/**
 * Ids of the songs played while shuffling, in play order.
 */
public class ShuffleHistory {
    private final ArrayList<Long> tracks = new ArrayList<>();

    public void addTrack(long id) {
        // Duplicates are kept: a song played twice is listed twice.
        tracks.add(id);
    }

    public void clear() {
        tracks.clear();
    }
}
