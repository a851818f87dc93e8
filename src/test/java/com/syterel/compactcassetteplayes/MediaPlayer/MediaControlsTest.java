/*
 * Drives the app's media controls under Robolectric with a three-song test library, each song
 * 60000 ms long, and a provider that also answers album queries. Songs are started with
 * PlaybackServiceTest's play helper. The tests then inspect the last foreground notification, the
 * actions started on the service, or the size of the song list. Timed behaviour (press counting,
 * headset debounce, library reloads) is reached by idling the paused main looper with advance. The
 * started helper consumes the started-service queue, so each call sees only the starts made since
 * the previous call.
 */
package com.syterel.compactcassetteplayes.MediaPlayer;

import static com.syterel.compactcassetteplayes.MediaPlayer.PlaybackServiceTest.P;
import static com.syterel.compactcassetteplayes.MediaPlayer.PlaybackServiceTest.advance;
import static com.syterel.compactcassetteplayes.MediaPlayer.PlaybackServiceTest.play;
import static com.syterel.compactcassetteplayes.support.TestLibrary.settle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.syterel.compactcassetteplayes.Activities.ActivityAlbumContent;
import com.syterel.compactcassetteplayes.Activities.ActivityAllContent;
import com.syterel.compactcassetteplayes.Activities.ActivityArtistContent;
import com.syterel.compactcassetteplayes.Activities.ActivityFolderContent;
import com.syterel.compactcassetteplayes.App;
import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.catalog.PlaylistManager;
import com.syterel.compactcassetteplayes.playback.ActivityRegistry;
import com.syterel.compactcassetteplayes.support.TestLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification, the media buttons and headset events, the media library monitor and the
 * activity registry.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaControlsTest {
    /**
     * The test library, also answering album queries: one album without art.
     */
    public static class LibraryWithAlbums extends TestLibrary.MediaProvider {
        /**
         * Only the albums URI is answered here; every other URI falls through to the test library.
         * The row holds id 1, null art and the first selection argument in projection order, so
         * the projection must have exactly three columns and args at least one entry, or the
         * cursor throws.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (!uri.equals(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI))
                return super.query(uri, projection, selection, args, sortOrder);
            MatrixCursor albums = new MatrixCursor(projection);
            albums.addRow(new Object[]{1L, null, args[0]});
            return albums;
        }
    }

    @Before
    public void setUp() {
        // AsyncTask work now runs at once on the calling thread, so background loads have finished
        // when a test reads their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Three songs of 60000 ms; the counts 3, 4 and 5 in the library tests rest on this.
        TestLibrary.setUp(3, 60000);
        // Registered under the MediaStore authority after TestLibrary.setUp, so media queries
        // reach LibraryWithAlbums.
        Robolectric.setupContentProvider(LibraryWithAlbums.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        TestLibrary.tearDown();
    }

    /**
     * Null while the service has never been put in the foreground, as when notifications are
     * turned off.
     */
    static Notification shown() {
        return shadowOf(TestLibrary.service.get()).getLastForegroundNotification();
    }

    static String text() {
        // Throws NullPointerException when no notification has been shown.
        return shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The actions the app has started the service with since the last call, without their prefix. */
    static List<String> started() {
        List<String> actions = new ArrayList<>();
        Intent intent;
        // Reading empties the queue; a call whose result is ignored, as at the start of a test,
        // throws away the starts made before it.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            actions.add(intent.getAction().replace(P, ""));
        return actions;
    }

    static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // advance(0) runs the receivers the broadcast queued on the main looper without moving the
        // clock.
        advance(0);
    }

    static void press(int keyCode) {
        // Only a key-down event is sent, with no matching key-up.
        broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    @Test
    public void playingShowsTheSongInAnOngoingNotification() {
        play(0);

        Notification notification = shown();
        assertEquals("Compact Cassette Player", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Song 1 (playing)", text());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Previous, pause and next, in the order the next test checks.
        assertEquals(3, notification.actions.length);
        assertNotNull(notification.getLargeIcon());
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
    }

    @Test
    public void notificationActionsReachTheService() throws Exception {
        play(1);
        Notification.Action[] actions = shown().actions;
        List<String> sent = new ArrayList<>();
        for (Notification.Action action : actions) {
            // getSavedIntent exposes the intent the PendingIntent wraps, so its target and action
            // are checked without sending it.
            Intent intent = shadowOf(action.actionIntent).getSavedIntent();
            assertEquals(MediaPlayerService.class.getName(), intent.getComponent().getClassName());
            sent.add(intent.getAction().replace(P, ""));
        }
        assertEquals(asList("PREV", "PAUSE", "NEXT"), sent);

        // Trace: play(1) plays Song 2, previous goes back to Song 1, next returns to Song 2, and
        // pause takes the service out of the foreground.
        actions[0].actionIntent.send();
        settle();
        assertEquals("Song 1 (playing)", text());
        Object session = shown().extras.getParcelable(Notification.EXTRA_MEDIA_SESSION);
        actions[2].actionIntent.send();
        settle();
        assertEquals("Song 2 (playing)", text());
        // Each new notification links the same media session.
        assertEquals(session, shown().extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        actions[1].actionIntent.send();
        settle();
        assertTrue(shadowOf(TestLibrary.service.get()).isForegroundStopped());
    }

    @Test
    public void settingsTurnTheNotificationPartsOff() {
        AppSettings.setNotificationEnabled(false);
        play(0);
        // With notifications off, playing never brings the service to the foreground.
        assertNull(shown());

        AppSettings.setNotificationEnabled(true);
        AppSettings.setMediaSessionEnabled(false);
        play(1);
        // Turning the media session off removes the session token but keeps all three actions.
        assertNull(shown().extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        assertEquals(3, shown().actions.length);

        AppSettings.setMediaControlsEnabled(false);
        AppSettings.setShowAlbumArt(false);
        play(2);
        // Media controls off leaves no actions at all, and album art off leaves no large icon.
        assertNull(shown().actions);
        assertNull(shown().getLargeIcon());
    }

    @Test
    public void aMediaButtonReachesTheService() {
        play(0);
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        settle();
        assertTrue(shadowOf(TestLibrary.service.get()).isForegroundStopped());
        // Runs any tasks posted for the next second before tearDown.
        advance(1000);
    }

    @Test
    public void twoPressesSkipForwardAndThreeBack() {
        // Throws away starts recorded before the test, so the first comparison sees only the
        // presses.
        started();
        for (int gap : new int[]{300, 600}) {
            press(KeyEvent.KEYCODE_HEADSETHOOK);
            advance(gap);
            press(KeyEvent.KEYCODE_HEADSETHOOK);
            advance(1000);
            // Whether the second press comes 300 or 600 ms after the first, the pair yields NEXT
            // between two toggles once a quiet second has passed.
            assertEquals(asList("TOGGLE_PLAYBACK", "NEXT", "TOGGLE_PLAYBACK"), started());
        }

        // The third press may come later than 850 ms after the first one, if soon after the second.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // Presses at 0, 400 and 1000 ms: the third is 1000 ms after the first but only 600 after
        // the second, and the three count as one triple, giving PREV.
        advance(400);
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        advance(600);
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        advance(1000);
        assertEquals(asList("TOGGLE_PLAYBACK", "PREV", "TOGGLE_PLAYBACK"), started());
    }

    @Test
    public void headsetEventsFollowTheSettingsAndDebounce() {
        started();
        // In ACTION_HEADSET_PLUG, a state extra of 1 means a headset was plugged in.
        Intent plugged = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
        AppSettings.setResumeOnPlug(true);
        // Marks a headset change at time 0. Plug broadcasts at 0 and 400 ms are then dropped and
        // the one at 600 ms gets through, so the quiet window ends between 400 and 600 ms.
        new MusicIntentReceiver().markHeadsetChange();
        broadcast(plugged);
        advance(400);
        broadcast(plugged);
        assertEquals(asList(), started());
        advance(200);
        broadcast(plugged);
        broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertEquals(asList("HEADSET_PLUGGED", "PAUSE_BECOMING_NOISY"), started());

        // With both settings off, neither plugging in nor becoming noisy starts the service.
        AppSettings.setResumeOnPlug(false);
        AppSettings.setPauseOnUnplug(false);
        broadcast(plugged);
        broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertEquals(asList(), started());
    }

    /**
     * Appends a song whose id is 101 plus the current row count and whose title is the next Song
     * n: the fourth row gets id 104 and Song 4. It then notifies observers of the media URI, and
     * advance(0) delivers that notice.
     */
    static void changeLibrary() {
        TestLibrary.rows.add(new Object[]{(long) 100 + TestLibrary.rows.size() + 1, "Song " + (TestLibrary.rows.size() + 1), "", "", 60000});
        App.getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        advance(0);
    }

    @Test
    public void aChangedLibraryIsReloadedAfterFifteenQuietSeconds() {
        // The app starts its monitor before the test's provider exists: start the app again.
        App.getInstance().onCreate();
        changeLibrary();
        // At 14999 ms after the change the list still holds 3 songs; the next millisecond reaches
        // 15 s and the reload brings it to 4.
        advance(14999);
        assertEquals(3, PlaylistManager.getSongList().size());
        advance(1);
        assertEquals(4, PlaylistManager.getSongList().size());
    }

    @Test
    public void theMonitorRechecksEveryFiveSecondsWhileChangesGoOn() {
        App.getInstance().onCreate();
        changeLibrary();
        advance(10000);
        changeLibrary();
        // Checks at 15 s and 20 s find a change less than 15 s old; the one at 25 s reloads.
        advance(14999);
        assertEquals(3, PlaylistManager.getSongList().size());
        // The check at 25 s is 15 s after the second change, and the reload picks up both new
        // songs, 5 in all.
        advance(1);
        assertEquals(5, PlaylistManager.getSongList().size());
    }

    @Test
    public void finishActivitiesExceptFinishesTheOtherRegisteredScreens() {
        Activity album = Robolectric.buildActivity(ActivityAlbumContent.class).create().get();
        Activity all = Robolectric.buildActivity(ActivityAllContent.class).create().get();
        Activity artist = Robolectric.buildActivity(ActivityArtistContent.class).create().get();
        Activity folder = Robolectric.buildActivity(ActivityFolderContent.class).create().get();
        ActivityRegistry.setAlbumContent((ActivityAlbumContent) album);
        ActivityRegistry.setAllContent((ActivityAllContent) all);
        ActivityRegistry.setArtistContent((ActivityArtistContent) artist);
        ActivityRegistry.setFolderContent((ActivityFolderContent) folder);

        // The class names the one screen to keep, so only the artist screen stays open.
        ActivityRegistry.finishActivitiesExcept(ActivityArtistContent.class);
        // Finishing flags in the order album, all, artist, folder.
        assertEquals(asList(true, true, false, true), asList(album.isFinishing(), all.isFinishing(), artist.isFinishing(), folder.isFinishing()));
    }
}
