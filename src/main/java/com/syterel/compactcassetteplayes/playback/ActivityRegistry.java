package com.syterel.compactcassetteplayes.playback;

import com.syterel.compactcassetteplayes.Activities.ActivityAlbumContent;
import com.syterel.compactcassetteplayes.Activities.ActivityAllContent;
import com.syterel.compactcassetteplayes.Activities.ActivityArtistContent;
import com.syterel.compactcassetteplayes.Activities.ActivityFolderContent;
import com.syterel.compactcassetteplayes.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayes.dialogs.AppDialog;
import com.syterel.compactcassetteplayes.fragments.LibraryFragment;
import com.syterel.compactcassetteplayes.fragments.NowPlayingFragment;
import com.syterel.compactcassetteplayes.fragments.PlaybackFragment;
import com.syterel.compactcassetteplayes.fragments.PlaylistFragment;
import com.syterel.compactcassetteplayes.fragments.SettingsFragment2;

/**
 * Holds static references to the current activities, fragments and dialog so other code can reach
 * them; each value is whatever was last set, possibly null, and nothing here checks whether it is
 * still alive.
 */
public class ActivityRegistry {
    private static ShowcaseActivity showcaseActivity;
    private static ActivityAllContent allContentActivity;
    private static ActivityAlbumContent albumContentActivity;
    private static ActivityArtistContent artistContentActivity;
    private static ActivityFolderContent folderContentActivity;
    private static AppDialog dialog;
    private static SettingsFragment2 mainFragment;
    private static PlaybackFragment playbackFragment;
    private static NowPlayingFragment nowPlayingFragment;
    private static PlaylistFragment playlistFragment;
    private static LibraryFragment libraryFragment;
    private static SettingsFragment2 settingsFragment;


    public static ShowcaseActivity getShowcaseActivity() {
        return showcaseActivity;
    }

    public static void setAlbumContent(ActivityAlbumContent r) { albumContentActivity = r; }

    public static void setAllContent(ActivityAllContent r) { allContentActivity = r; }

    public static void setArtistContent(ActivityArtistContent r) { artistContentActivity = r; }

    public static void setFolderContent(ActivityFolderContent r) {
        folderContentActivity = r;
    }

    public static void setShowcaseActivity(ShowcaseActivity r) { showcaseActivity = r; }

    public static void setPlaylistFragment(PlaylistFragment r) {
        playlistFragment = r;
    }

    public static void setPlaybackFragment(PlaybackFragment r) {
        playbackFragment = r;
    }

    public static void setSettingsFragment(SettingsFragment2 s) {
        settingsFragment = s;
    }

    public static void setLibraryFragment(LibraryFragment s) {
        libraryFragment = s;
    }

    public static void setNowPlayingFragment(NowPlayingFragment r) {
        nowPlayingFragment = r;
    }

    public static void setMainFragment(SettingsFragment2 r) { mainFragment = r; }

    public static void setDialog(AppDialog d) { dialog = d; }

    /**
     * Calls finish on each held content activity whose exact class differs from allow; comparing
     * getClass() means a subclass of allow is still finished. Passing null finishes every non-null
     * one. The showcase activity is never finished here.
     */
    public static void finishActivitiesExcept(Class allow) {
        if (folderContentActivity != null && folderContentActivity.getClass() != allow) {
            folderContentActivity.finish();
        }
        if (albumContentActivity != null && albumContentActivity.getClass() != allow) {
            albumContentActivity.finish();
        }
        if (artistContentActivity != null && artistContentActivity.getClass() != allow) {
            artistContentActivity.finish();
        }
        if (allContentActivity != null && allContentActivity.getClass() != allow) {
            allContentActivity.finish();
        }
    }

    public static ActivityAllContent getAllContent() { return allContentActivity; }
    public static ActivityAlbumContent getAlbumContent() { return albumContentActivity; }
    public static ActivityArtistContent getArtistContent() { return artistContentActivity; }
    public static ActivityFolderContent getFolderContent() {
        return folderContentActivity;
    }
    public static AppDialog getDialog() { return dialog; }
    public static SettingsFragment2 getMainFragment() { return mainFragment; }
    public static PlaybackFragment getPlaybackFragment() { return playbackFragment; }
    public static NowPlayingFragment getNowPlayingFragment() { return nowPlayingFragment; }
    public static SettingsFragment2 getSettingsFragment() { return settingsFragment; }


    /**
     * Only the playback fragment, dialog, main fragment and showcase activity are reset; the
     * content activities and the playlist, now-playing, library and settings fragments keep their
     * last values until their setters are called with null.
     */
    public static void clearReferences() {
        playbackFragment = null;
        dialog = null;
        mainFragment = null;
        showcaseActivity = null;
    }
}
