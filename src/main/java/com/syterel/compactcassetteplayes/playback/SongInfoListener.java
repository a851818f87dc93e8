package com.syterel.compactcassetteplayes.playback;

import com.syterel.compactcassetteplayes.MediaPlayer.Entities.SongInfo;

/**
 * Told which song the service has loaded.
 */
public interface SongInfoListener {
    public void onSongInfoChanged(SongInfo songInfo);
}
