/*
 * Keeps process-wide static references to the app's content activities, showcase activity, a
 * dialog and several fragments, so code anywhere can reach a live screen without having it passed
 * in. Callers store each instance with a setter and read it back with a getter, which returns null
 * until set or after it is cleared. finishActivitiesExcept closes the content activities in one
 * sweep, and clearReferences drops a subset of the references.
 */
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
 * Every field is static, so each slot holds at most one instance for the whole process; a later
 * setter call replaces the earlier value.
 */
public class ActivityRegistry {
    private static ShowcaseActivity showcaseActivity;
    private static ActivityAllContent allContentActivity;
    private static ActivityAlbumContent albumContentActivity;
    private static ActivityArtistContent artistContentActivity;
    private static ActivityFolderContent folderContentActivity;
    private static AppDialog dialog;
    /**
     * mainFragment and settingsFragment share the SettingsFragment2 type but are separate slots,
     * so setting one leaves the other unchanged.
     */
    private static SettingsFragment2 mainFragment;
    private static PlaybackFragment playbackFragment;
    private static NowPlayingFragment nowPlayingFragment;
    private static PlaylistFragment playlistFragment;
    private static LibraryFragment libraryFragment;
    private static SettingsFragment2 settingsFragment;


    /**
     * Returns null until setShowcaseActivity has been called, and again after clearReferences.
     */
    public static ShowcaseActivity getShowcaseActivity() {
        return showcaseActivity;
    }

    public static void setAlbumContent(ActivityAlbumContent value) { albumContentActivity = value; }

    public static void setAllContent(ActivityAllContent value) { allContentActivity = value; }

    public static void setArtistContent(ActivityArtistContent value) { artistContentActivity = value; }

    public static void setFolderContent(ActivityFolderContent value) {
        folderContentActivity = value;
    }

    public static void setShowcaseActivity(ShowcaseActivity value) { showcaseActivity = value; }

    public static void setPlaylistFragment(PlaylistFragment value) {
        playlistFragment = value;
    }

    public static void setPlaybackFragment(PlaybackFragment value) {
        playbackFragment = value;
    }

    public static void setSettingsFragment(SettingsFragment2 value) {
        settingsFragment = value;
    }

    public static void setLibraryFragment(LibraryFragment value) {
        libraryFragment = value;
    }

    public static void setNowPlayingFragment(NowPlayingFragment value) {
        nowPlayingFragment = value;
    }

    public static void setMainFragment(SettingsFragment2 value) { mainFragment = value; }

    public static void setDialog(AppDialog value) { dialog = value; }

    /**
     * Finishes each of the four content activities that is non-null and whose exact runtime class
     * differs from allow. Because the test uses != on classes, a subclass of allow is still
     * finished, and a null allow finishes all four. The showcase activity is never finished here.
     * For example, passing ActivityAlbumContent.class finishes the folder, artist and all-content
     * screens but keeps the album screen.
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
     * Nulls only the playback fragment, dialog, main fragment and showcase activity. The content
     * activities and the now-playing, playlist, library and settings fragment slots keep their
     * current values.
     */
    public static void clearReferences() {
        playbackFragment = null;
        dialog = null;
        mainFragment = null;
        showcaseActivity = null;
    }
}
