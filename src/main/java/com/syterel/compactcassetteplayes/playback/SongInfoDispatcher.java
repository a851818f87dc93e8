/*
 * Passes the current SongInfo to each registered SongInfoListener in list order, on the caller's
 * thread.
 */
package com.syterel.compactcassetteplayes.playback;

import com.syterel.compactcassetteplayes.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayes.common.ListenerList;

import java.util.ArrayList;

public class SongInfoDispatcher extends ListenerList {
    public void dispatchSongInfo(SongInfo songInfo) {
        // A null list means no listeners are called; the songInfo argument is forwarded unchanged,
        // including null.
        if (listeners != null)
            for (SongInfoListener listener : (ArrayList<SongInfoListener>) listeners)
                listener.onSongInfoChanged(songInfo);
    }
}
