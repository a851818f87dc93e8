/*
 * Tests the playback service the way the app drives it under Robolectric. Commands go out through
 * PlayerCommands, and every local broadcast on the five broadcasting actions lands in heard in
 * arrival order. The heard helpers pull one extra per matching intent, so assertions compare whole
 * sequences of titles, states or positions. Song ends (60000 ms each) and positions are reached by
 * idling the paused main looper. MediaControlsTest reuses P, play and advance.
 */
package com.syterel.compactcassetteplayes.MediaPlayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.syterel.compactcassetteplayes.App;
import com.syterel.compactcassetteplayes.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayes.MediaPlayer.enums.PlaybackState;
import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.catalog.PlaybackPrefs;
import com.syterel.compactcassetteplayes.catalog.PlaylistManager;
import com.syterel.compactcassetteplayes.playback.PlayerCommands;
import com.syterel.compactcassetteplayes.support.TestLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The playback service as the app drives it: PlayerCommands start it, PlayerBroadcaster answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    /**
     * Prefix of every command action; broadcast actions and extra keys add their own segments
     * after it.
     */
    static final String P = "com.syterel.compactcassetteplayes.";
    /**
     * A fresh list per test, since JUnit creates a new instance for each test method.
     */
    final List<Intent> heard = new ArrayList<>();
    final BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            heard.add(intent);
        }
    };

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestLibrary.setUp(3, 60000);
        IntentFilter filter = new IntentFilter();
        // Broadcast actions carry a broadcasting. segment after the prefix; commands passed to
        // send do not.
        for (String action : new String[]{"SERVICE_STATE", "TRACK_INFO", "TRACK_POSITION", "SERVICE_SESSION_ID", "TRACK_COMPLETED"})
            filter.addAction(P + "broadcasting." + action);
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(listener, filter);
    }

    @After
    public void tearDown() {
        TestLibrary.tearDown();
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(listener);
    }

    static void send(String... actions) {
        for (String action : actions) {
            // Each command settles before the next is sent, so the argument order is the order the
            // service handles them.
            PlayerCommands.sendAction(P + action);
            TestLibrary.settle();
        }
    }

    static SongInfo song(int order) {
        return PlaylistManager.getSongList().get(order);
    }

    /**
     * The song is chosen first, so PLAY starts that song rather than the current one.
     */
    public static void play(int order) {
        PlayerCommands.chooseSong(song(order));
        send("PLAY");
    }

    static void advance(int ms) {
        // Moves the main looper clock by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    List<Object> heard(String broadcast, String key) {
        List<Object> values = new ArrayList<>();
        // A null key gives one null per matching intent, which is only useful for counting;
        // KEY_TRACK_INFO gives the song's title, and any other key gives the raw extra.
        for (Intent intent : heard)
            if (intent.getAction().equals(P + "broadcasting." + broadcast))
                values.add(key == null ? null : key.equals("KEY_TRACK_INFO")
                        ? ((SongInfo) intent.getSerializableExtra(P + key)).getTitle() : intent.getExtras().get(P + key));
        return values;
    }

    List<Object> states() {
        return heard("SERVICE_STATE", "KEY_SERVICE_STATE");
    }

    List<Object> titles() {
        return heard("TRACK_INFO", "KEY_TRACK_INFO");
    }

    Object lastPosition() {
        List<Object> positions = heard("TRACK_POSITION", "KEY_TRACK_POSITION");
        // Throws when no position broadcast has been heard.
        return positions.get(positions.size() - 1);
    }

    @Test
    public void commandsPlaySkipPauseAndStopTheLibrarySongs() {
        play(0);
        advance(5000);
        send("GET_POSITION", "NEXT", "PREV", "PAUSE", "STOP");

        assertEquals(asList("Song 1", "Song 2", "Song 1"), titles());
        // play gives Paused and then Playing as the song is prepared and started; NEXT and PREV
        // each add Playing; PAUSE and STOP add Paused and Stopped.
        assertEquals(asList(PlaybackState.Paused, PlaybackState.Playing, PlaybackState.Playing, PlaybackState.Playing,
                PlaybackState.Paused, PlaybackState.Stopped), states());
        // Five seconds of idling put the reported position at 5000 ms.
        assertTrue(heard("TRACK_POSITION", "KEY_TRACK_POSITION").contains(5000));
        // The audio session id is broadcast once across all these commands.
        assertEquals(1, heard("SERVICE_SESSION_ID", "KEY_SERVICE_SESSION_ID").size());
    }

    @Test
    public void rewindPlaysItsSoundUntilPlayResumes() {
        play(0);
        send("REWIND");
        // The rewind sound's player is a private static field, read by reflection.
        MediaPlayer rewindPlayer = ReflectionHelpers.getStaticField(MediaPlayerService.class, "rewindPlayer");
        assertTrue(rewindPlayer.isPlaying());

        send("PLAY");
        assertFalse(rewindPlayer.isPlaying());
        assertEquals(asList(PlaybackState.Paused, PlaybackState.Rewinding, PlaybackState.Playing), states().subList(states().size() - 3, states().size()));
    }

    @Test
    public void commandsBeforeThePlaylistWaitAndRunInOrder() {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Clearing the static song list returns the service to having no playlist.
        ReflectionHelpers.setStaticField(PlaylistManager.class, "songList", null);
        // Order 1 has id 102 in the test library, whose ids run 101, 102, 103, so this choice is
        // valid once the list exists.
        PlayerCommands.chooseTrack(1, 102);
        send("PLAY");
        // With no playlist, neither command produces any broadcast; both are held.
        assertTrue(heard.isEmpty());

        // The list is loaded first, then PLAYLIST_LOADED lets the held choice and PLAY run.
        PlaylistManager.getInstance().load(App.getContext());
        send("PLAYLIST_LOADED");
        // Chosen first, then played: the song is prepared paused and PLAY then starts it.
        assertEquals(asList("Song 2"), titles());
        assertEquals(asList(PlaybackState.Paused, PlaybackState.Playing), states());
    }

    @Test
    public void theEndOfTheListPausesWithoutContinuousAndWrapsWithIt() {
        AppSettings.setContinuousEnabled(false);
        // Both the stored setting and the service's own flag are switched.
        PlayerCommands.setContinuous(false);
        play(2);
        // Song 3 is the last in the list; when it ends 60000 ms later the service pauses instead
        // of moving on.
        advance(60000);
        assertEquals(asList("Song 3"), titles());
        assertEquals(PlaybackState.Paused, states().get(states().size() - 1));

        AppSettings.setContinuousEnabled(true);
        PlayerCommands.setContinuous(true);
        play(2);
        advance(60000);
        // The second play of Song 3 wraps to Song 1 when it ends; both song ends, with and without
        // continuous play, are broadcast as TRACK_COMPLETED.
        assertEquals(asList("Song 3", "Song 3", "Song 1"), titles());
        assertEquals(2, heard("TRACK_COMPLETED", null).size());
    }

    @Test
    public void aChoiceWhoseIdDoesNotMatchItsOrderIsIgnored() {
        play(1);
        // Order 2 holds id 103, not 999, so the choice is dropped and NEXT moves on from Song 2.
        PlayerCommands.chooseTrack(2, 999);
        send("GET_STATE", "NEXT");
        // GET_STATE repeats the current title, so Song 2 appears twice.
        assertEquals(asList("Song 2", "Song 2", "Song 3"), titles());

        PlayerCommands.chooseSong(song(0));
        send("GET_STATE");
        // The valid choice and the following GET_STATE each add Song 1.
        assertEquals(asList("Song 2", "Song 2", "Song 3", "Song 1", "Song 1"), titles());
    }

    @Test
    public void previousAfterTenSecondsRestartsTheSong() {
        play(1);
        // 11000 ms in, past ten seconds, PREV restarts Song 2 at position 0 rather than going
        // back.
        advance(11000);
        send("PREV", "GET_POSITION");
        assertEquals(0, lastPosition());
        assertEquals(asList("Song 2"), titles());

        // Right after the restart, PREV moves back to Song 1.
        send("PREV");
        assertEquals(asList("Song 2", "Song 1"), titles());
    }

    @Test
    public void aRepeatSongPlaysOnceMore() {
        song(0).setRepeat(true);
        play(0);
        // At the first end the repeat flag keeps Song 1 playing with no new title; the second end
        // moves on to Song 2, and both ends count as TRACK_COMPLETED.
        advance(60000);
        assertEquals(asList("Song 1"), titles());
        assertEquals(PlaybackState.Playing, states().get(states().size() - 1));

        advance(60000);
        assertEquals(asList("Song 1", "Song 2"), titles());
        assertEquals(2, heard("TRACK_COMPLETED", null).size());
    }

    @Test
    public void toggleRestoresTheLastSongAndPosition() {
        // Saved order 1 with its matching id 102 and 30000 ms; with nothing chosen,
        // TOGGLE_PLAYBACK starts this song at this position.
        PlaybackPrefs.saveSongOrder(1);
        PlaybackPrefs.saveAudioId(102);
        PlaybackPrefs.savePosition(30000);
        send("TOGGLE_PLAYBACK", "GET_POSITION");

        assertEquals(asList("Song 2"), titles());
        assertEquals(asList(PlaybackState.Playing), states());
        assertEquals(30000, lastPosition());
    }

    @Test
    public void aQuietCommandChangesStateWithoutBroadcastingIt() {
        play(0);
        heard.clear();
        // true suppresses the state broadcast while the pause still happens, as the following
        // GET_STATE shows.
        PlayerCommands.sendActionQuiet(P + "PAUSE", true);
        TestLibrary.settle();
        assertTrue(states().isEmpty());
        send("GET_STATE");
        assertEquals(asList(PlaybackState.Paused), states());

        // false broadcasts the new state as usual.
        PlayerCommands.sendActionQuiet(P + "PLAY", false);
        TestLibrary.settle();
        assertEquals(asList(PlaybackState.Paused, PlaybackState.Playing), states());
    }

    @Test
    public void losingFocusPausesOrDucks() {
        play(0);
        AudioManager audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        // The listener from the service's last audio focus request, called by hand to simulate
        // focus changes.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;
        MediaPlayer player = ReflectionHelpers.getStaticField(MediaPlayerService.class, "mediaPlayer");

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(player.isPlaying());
        // Ducking keeps the song playing at volume 0.1, and regaining focus restores 1.
        assertEquals(0.1f, shadowOf(player).getLeftVolume(), 0.001f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0.001f);

        // A transient loss pauses the song, and regaining focus resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());
    }
}
