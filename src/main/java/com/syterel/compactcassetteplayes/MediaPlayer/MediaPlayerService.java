/*
 * Runs background audio playback driven by intents. onStartCommand hands each intent to
 * handleIntent, which queues it while a song is being retrieved or prepared, or before the
 * playlist is loaded, and otherwise routes its action through dispatchAction to the play, pause,
 * skip, seek, rewind and volume handlers. startSong resets the shared static MediaPlayer, points
 * it at the song's Uri and prepares it asynchronously. onPrepared then applies the state saved in
 * pendingStartState, records the song in PlaybackPrefs and replays queued intents. State changes
 * made through setState are broadcast by PlayerBroadcaster unless the current intent asked for
 * silence, and audio focus, the Wi-Fi lock, the remote control client and the notification are
 * kept in step with playback, while a second player plays a rewind sound during Rewinding.
 */
package com.syterel.compactcassetteplayes.MediaPlayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import com.syterel.compactcassetteplayes.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayes.App;
import com.syterel.compactcassetteplayes.AppLog;
import com.syterel.compactcassetteplayes.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayes.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayes.MediaPlayer.helpers.AudioFocusHelper;
import com.syterel.compactcassetteplayes.MediaPlayer.helpers.MediaButtonRegistrar;
import com.syterel.compactcassetteplayes.MediaPlayer.helpers.RemoteClientRegistrar;
import com.syterel.compactcassetteplayes.MediaPlayer.helpers.RemoteControlClientWrapper;
import com.syterel.compactcassetteplayes.MediaPlayer.helpers.ShuffleHistory;
import com.syterel.compactcassetteplayes.MediaPlayer.enums.AudioFocus;
import com.syterel.compactcassetteplayes.MediaPlayer.enums.PlaybackState;
import com.syterel.compactcassetteplayes.MediaPlayer.enums.StopReason;
import com.syterel.compactcassetteplayes.R;
import com.syterel.compactcassetteplayes.utils.VolumeConverter;
import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.catalog.PlaybackPrefs;
import com.syterel.compactcassetteplayes.catalog.PlaylistManager;

import java.util.LinkedList;

public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, PlaybackCallback {
    /**
     * Level set on both channels while focus is lost but ducking is allowed; updatePlayback uses
     * it in place of the user volume.
     */
    private static final float DUCK_VOLUME = 0.1f;
    /**
     * Scales the user volume for the rewind effect, so with volume 0.8 the effect plays at 0.4.
     */
    private static final float REWIND_VOLUME = 0.5f;
    /**
     * Intents held back until the playlist is loaded or preparation ends; created in onCreate and
     * cleared in onDestroy.
     */
    private static LinkedList<Intent> pendingIntents;
    /**
     * Static, so the player outlives one service instance until releaseResources(true) nulls it.
     */
    private static MediaPlayer mediaPlayer;
    private static MediaPlayer rewindPlayer;
    private static ShuffleHistory shuffleHistory;
    /**
     * The song the player holds or is preparing; the skip, completion and restore paths replace it
     * before calling startSong.
     */
    private static SongInfo currentSong;
    /**
     * Written by startSong before prepareAsync and applied by onPrepared, so it decides whether a
     * prepared song starts or stays paused.
     */
    private static PlaybackState pendingStartState;
    /**
     * previousState is written by setState and read when leaving Rewinding, to return to the state
     * that was active before.
     */
    private PlaybackState state, previousState;
    private WifiManager.WifiLock wifiLock;
    private boolean shuffleEnabled, continuousEnabled;
    private float volume;
    /**
     * True only while one intent carrying KEY_DO_NOT_NOTIFY is dispatched; setState skips its
     * broadcast meanwhile.
     */
    private boolean suppressStateBroadcast;
    private NotificationManager notificationManager;
    private ComponentName mediaButtonReceiver;
    private RemoteControlClientWrapper remoteClient;
    private AudioManager audioManager;
    private StopReason stopReason = StopReason.UserRequest;
    /**
     * Starts without focus, so nothing is heard until a focus request succeeds; onCreate sets
     * Focused directly on SDK levels below 8.
     */
    private AudioFocus audioFocus = AudioFocus.NoFocusNoDuck;
    AudioFocusHelper audioFocusHelper = null;
    private boolean wakeLockWanted = false;
    private final int notificationId = 1;
    private Notification.Builder notificationBuilder = null;
    /**
     * Extra passes taken by a song marked repeat; onCompletion allows one, and onPrepared resets
     * it.
     */
    private int repeatCount = 0;
    /**
     * Until true, handleIntent queues every intent except PLAYLIST_LOADED.
     */
    private boolean playlistLoaded = false;
    /**
     * duckVolume keeps the pre-mute level in volumeBeforeDuck so unmuting restores it.
     */
    private boolean ducked = false;
    private float volumeBeforeDuck = 0;

    /**
     * Returns the song's playlist order, or -1 when there is no song, the sentinel the order
     * checks in this class test for.
     */
    private int getSongOrder(SongInfo mediaInfo) {
        if (mediaInfo != null)
            return mediaInfo.getOrder();
        return -1;
    }

    private Notification buildNotification(Notification.Builder builder) {
        // Notification.Builder.build() exists from API 16; older versions only have
        // getNotification().
        return android.os.Build.VERSION.SDK_INT < 16 ? builder.getNotification() : builder.build();
    }

    /**
     * The level is always stored, but it reaches the player only with focus; otherwise
     * updatePlayback applies it once focus returns and playback runs.
     */
    private void setVolume(float targetVolume) {
        volume = targetVolume;

        if (audioFocus == AudioFocus.Focused && mediaPlayer != null)
            mediaPlayer.setVolume(volume, volume);
    }

    /**
     * The track is prepared only when the song at that order still has the expected id. This
     * ignores a request aimed at a playlist that has changed since, and leaves currentSong as it is.
     */
    private void chooseTrack(int songOrder, long songId) {
        // -1 is also what dispatchAction passes when the intent lacks the order extra, so such a
        // request is ignored.
        if (songOrder != -1) {
            SongInfo song = getSongAt(songOrder);
            if (song != null && song.getId() == songId) {
                currentSong = song;
                // Loads the chosen song without starting it, since startSong receives Paused as
                // its start state.
                preparePaused(currentSong);
            }
        }
    }

    /**
     * Intents that arrive while the player cannot take commands are parked in arrival order and
     * replayed by drainPendingIntents.
     */
    private void handleIntent(Intent intent) {
        // PLAYLIST_LOADED is handled even while preparing; if preparation is still running, the
        // drained intents simply queue again until onPrepared drains them.
        if (intent.getAction().equals("com.syterel.compactcassetteplayes.PLAYLIST_LOADED")) {
            playlistLoaded = true;
            drainPendingIntents();
        } else if (state == PlaybackState.Retrieving || state == PlaybackState.Preparing || !playlistLoaded) {
            queueIntent(intent);
        } else {
            // The flag covers this dispatch only and is cleared right after, so later setState
            // calls broadcast again.
            suppressStateBroadcast = intent.getBooleanExtra("com.syterel.compactcassetteplayes.KEY_DO_NOT_NOTIFY", false);
            dispatchAction(intent);
            suppressStateBroadcast = false;
        }
    }


    /**
     * Optionally forces the music stream level at startup: with a maximum of 15, the full setting
     * gives 15 and the other gives (int)(15 * 0.8) = 12.
     */
    private void applyStreamVolume(AudioManager audioManager) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        if (AppSettings.shouldSetStreamVolume()) {
            if (AppSettings.isMaxStreamVolume())
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            else
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * 0.8f), 0);
        }

        // Muting goes through duckVolume, so the loaded volume is remembered and restored when
        // SET_VOLUME_MUTE clears it.
        if (AppSettings.isMutedOnStart())
            duckVolume(true);
    }

    /**
     * Replaces whatever the player held with the given song; the result arrives later in
     * onPrepared, or in onError if preparation fails.
     */
    private void startSong(SongInfo mediaInfo, PlaybackState startState) {
        if (mediaInfo == null) return;

        try {
            // Must be set before prepareAsync, because onPrepared reads it to pick the state to
            // enter.
            pendingStartState = startState;
            // Set directly, without a broadcast; if setDataSource throws below, the state stays
            // Stopped.
            state = PlaybackState.Stopped;

            // Keeps the player for reuse but drops foreground status and the Wi-Fi lock held for
            // the previous song.
            releaseResources(false);

            // Creates the player on first use, otherwise resets it to idle so setDataSource can be
            // called again.
            prepareMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getApplicationContext(), mediaInfo.getUri());
            // From here handleIntent queues incoming intents until onPrepared moves the state on.
            state = PlaybackState.Preparing;

            String footerText = getResources().getString(R.string.service_loading_mode);
            showNotification(mediaInfo.getTitle() + " (" + footerText + ")");

            setUpRemoteControl(mediaInfo);

            // Returns at once; preparation finishes on the player's callback into onPrepared.
            mediaPlayer.prepareAsync();
            updateWifiLock();
        } catch (Exception ex) {
            AppLog.logException("MediaPlayerService", "Exception caused playing song", ex);
        }
    }

    private int getNextSongIndex(int songOrder) {
        return PlaylistManager.getInstance().getNextIndex(songOrder);
    }

    /**
     * A null action is ignored, and an action matching no branch does nothing.
     */
    private void dispatchAction(Intent intent) {
        String action = intent.getAction();

        if (action != null) {
            // state
            if (action.equals("com.syterel.compactcassetteplayes.GET_STATE"))
                sendState();
            else if (action.equals("com.syterel.compactcassetteplayes.GET_SESSION_ID"))
                sendAudioSessionId();
            else if (action.equals("com.syterel.compactcassetteplayes.GET_POSITION"))
                sendPosition();

            // changed preferences
            else if (action.equals("com.syterel.compactcassetteplayes.SET_SHUFFLE"))
                shuffleEnabled = intent.getBooleanExtra("com.syterel.compactcassetteplayes.KEY_SHUFFLE", false);
            else if (action.equals("com.syterel.compactcassetteplayes.SET_CONTINUOUS"))
                continuousEnabled = intent.getBooleanExtra("com.syterel.compactcassetteplayes.KEY_CONTINUOUS", true);

            // playlist callbacks
            else if (action.equals("com.syterel.compactcassetteplayes.PLAYLIST_UPDATED"))
                onPlaylistUpdated();
            else if (action.equals("com.syterel.compactcassetteplayes.CHOOSE_TRACK")) {
                // With missing extras both values default to -1, which makes chooseTrack ignore
                // the request.
                int trackOrderId = intent.getIntExtra("com.syterel.compactcassetteplayes.KEY_TRACK_ORDER_ID", -1);
                long trackMusicId = intent.getLongExtra("com.syterel.compactcassetteplayes.KEY_TRACK_MUSIC_ID", -1);
                chooseTrack(trackOrderId, trackMusicId);
            } else if (action.equals("com.syterel.compactcassetteplayes.SEEK_TO")) {
                // A missing position defaults to -1, which seekTo turns into 0 because it is under
                // 10000.
                int trackPos = intent.getIntExtra("com.syterel.compactcassetteplayes.KEY_TRACK_POSITION", -1);
                seekTo(trackPos);
            }

            //media playback callbacks
            else if (action.equals("com.syterel.compactcassetteplayes.PLAY"))
                play();
            else if (action.equals("com.syterel.compactcassetteplayes.TOGGLE_PLAYBACK"))
                togglePlayback();
            else if (action.equals("com.syterel.compactcassetteplayes.PAUSE"))
                pausePlayback();
            else if (action.equals("com.syterel.compactcassetteplayes.STOP")) //stopping means releasing mediaplayer
                stopPlayer();
            else if (action.equals("com.syterel.compactcassetteplayes.PREV"))
                skipToPrevious();
            else if (action.equals("com.syterel.compactcassetteplayes.NEXT"))
                skipToNext();
            else if (action.equals("com.syterel.compactcassetteplayes.REWIND"))
                rewind();
            else if (action.equals("com.syterel.compactcassetteplayes.SET_VOLUME"))
                setVolume(intent.getFloatExtra("com.syterel.compactcassetteplayes.KEY_VOLUME", 1.0f));
            else if (action.equals("com.syterel.compactcassetteplayes.SET_VOLUME_MUTE"))
                duckVolume(intent.getBooleanExtra("com.syterel.compactcassetteplayes.KEY_VOLUME_MUTE", false));

                //plugged = headphones, noisy = headphones are gone
            else if (action.equals("com.syterel.compactcassetteplayes.PAUSE_BECOMING_NOISY"))
                autoPause();
            else if (action.equals("com.syterel.compactcassetteplayes.HEADSET_PLUGGED") && state == PlaybackState.Paused)
                play();
        }
    }

    private void preparePaused(SongInfo songInfo) {
        startSong(songInfo, PlaybackState.Paused);
    }

    /**
     * With no builder yet, the full notification is built by showNotification instead of updating
     * the text only.
     */
    private void updateNotificationText(String footerText) {
        if (AppSettings.isNotificationEnabled()) {
            if (notificationBuilder == null) {
                showNotification(footerText);
                return;
            }

            Intent playIntent = new Intent(this, ShowcaseActivity.class);
            // FLAG_UPDATE_CURRENT reuses the existing pending intent for ShowcaseActivity,
            // replacing its extras rather than creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setContentText(footerText)
                    .setContentIntent(pendingIntent);

            // Posting with the same id replaces the notification already shown.
            notificationManager.notify(notificationId, buildNotification(notificationBuilder));
        }
    }

    private int getPreviousSongIndex(int songOrder) {
        return PlaylistManager.getInstance().getPreviousIndex(songOrder);
    }

    private void queueIntent(Intent intent) {
        // Appending at the tail keeps arrival order, which drainPendingIntents replays from the
        // head.
        pendingIntents.offerLast(intent);
    }

    private void startPlaying(SongInfo song) {
        startSong(song, PlaybackState.Playing);
    }

    /**
     * For example with three queued intents exactly three are polled, even if one is queued back
     * because the state is still Preparing.
     */
    private void drainPendingIntents() {
        int size = pendingIntents.size(); //avoid looping forever, some intents might return back to the list if explicitly queued so...
        for (int i = 0; i < size; i++) handleIntent(pendingIntents.pollFirst());
    }

    /**
     * Returns null when no list is loaded or the order is out of range, e.g. order 5 in a
     * five-song list.
     */
    private SongInfo getSongAt(int songOrder) {
        SongList songs = PlaylistManager.getSongList();
        return songs != null && songOrder >= 0 && songOrder < songs.size() ? songs.get(songOrder) : null;
    }

    /**
     * Track info and position are added only when a song is loaded and Playing or Paused.
     */
    private void sendState() {
        PlayerBroadcaster.sendServiceState(this, state);
        if ((state == PlaybackState.Playing || state == PlaybackState.Paused) && currentSong != null) {
            PlayerBroadcaster.sendTrackInfo(this, currentSong);
            PlayerBroadcaster.sendTrackPosition(this, mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Without a player nothing is sent; prepareMediaPlayer sends the id once it creates one.
     */
    private void sendAudioSessionId() {
        if (mediaPlayer != null)
            PlayerBroadcaster.sendSessionId(this, mediaPlayer.getAudioSessionId());
    }

    private void sendPosition() {
        if (state == PlaybackState.Playing || state == PlaybackState.Paused)
            PlayerBroadcaster.sendTrackPosition(this, mediaPlayer.getCurrentPosition());
    }

    /**
     * A changed playlist moves playback to its first song: a Playing state is paused first, then
     * the first song is prepared with Playing as its start state.
     */
    private void onPlaylistUpdated() {
        // Rewinding ends as Paused or Stopped here, so the check below still matches.
        if (state == PlaybackState.Playing || state == PlaybackState.Rewinding)
            pausePlayback();

        if (state == PlaybackState.Paused
                || state == PlaybackState.Stopped
                || state == PlaybackState.NotAssigned) {
            SongList songList = PlaylistManager.getSongList();
            if (songList != null && songList.size() > 0) {
                SongInfo audioInfo = songList.get(0);
                if (audioInfo != null) {
                    currentSong = audioInfo;
                    requestAudioFocus();
                    startPlaying(audioInfo);
                }
            }
        }
    }

    private int getCurrentSongOrder() {
        return getSongOrder(currentSong);
    }

    /**
     * Resumes a prepared song directly, or starts currentSong from scratch through async
     * preparation.
     */
    private void play() {
        // rewind records the state it left, Paused when it interrupted playback, so restoring it
        // lets the branches below resume from there.
        if (state == PlaybackState.Rewinding) {
            pauseRewind();
            state = previousState;
        }

        // Stopped or NotAssigned means the player holds no prepared song, so it is loaded again
        // from currentSong.
        if (state == PlaybackState.Stopped || state == PlaybackState.NotAssigned) { //initialize new mediaPlr
            requestAudioFocus();

            if (currentSong != null) startPlaying(currentSong);
        } else if (state == PlaybackState.Paused) {
            requestAudioFocus();

            String footerText = getResources().getString(R.string.service_playing_mode);
            showNotification(this.currentSong.getTitle() + " (" + footerText + ")");

            setState(PlaybackState.Playing);
            // updatePlayback starts audio only when focus allows it; without focus the state still
            // reads Playing.
            updatePlayback();

            // The client is absent after stopPlayback dropped it or when it was never created.
            if (remoteClient != null)
                remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            else
                setUpRemoteControl(currentSong);
        }
    }

    /**
     * The client is created and registered once, then reused; state, buttons and metadata are
     * written again on every call so the remote display shows the new song.
     */
    private void setUpRemoteControl(SongInfo song) {
        try {
            if (AppSettings.isRemoteControlEnabled()) {
                MediaButtonRegistrar.register(audioManager, mediaButtonReceiver);

                if (remoteClient == null) {
                    Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    mediaButtonIntent.setComponent(mediaButtonReceiver);

                    // The broadcast pending intent routes media button presses to
                    // MusicIntentReceiver.
                    PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
                    remoteClient = new RemoteControlClientWrapper(mediaPendingIntent);

                    RemoteClientRegistrar.register(audioManager, remoteClient);
                }

                remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                remoteClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_STOP | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
                remoteClient.editMetadata(true).putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, song.getArtist()).putString(MediaMetadataRetriever.METADATA_KEY_TITLE, song.getTitle()).putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, song.getDuration()).apply();

            } else if (remoteClient != null) {
                remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
                remoteClient = null;
            }
        } catch (Exception ex) {
            AppLog.logException("MediaPlayerService", "Exception was thrown on setUpRemoteControlling", ex);
        }
    }

    /**
     * Repeat calls change nothing: with volume 0.7, muting saves 0.7 and sets 0, a second mute
     * keeps the saved 0.7, and unmuting sets 0.7 again.
     */
    private void duckVolume(boolean inDucked) {
        if (inDucked) {
            if (!ducked) {
                ducked = true;
                volumeBeforeDuck = volume;
                setVolume(0);
            }
        } else {
            if (ducked) {
                setVolume(volumeBeforeDuck);
                ducked = false;
            }
        }
    }

    private void loadPreferences() {
        shuffleEnabled = AppSettings.isShuffleEnabled();
        continuousEnabled = AppSettings.isContinuousEnabled();

        // The stored volume setting goes through VolumeConverter to get the linear level the
        // player uses.
        volume = VolumeConverter.convertToLinearScale(AppSettings.getVolume());
    }

    /**
     * Applies the current focus level to the player and starts it when focus allows.
     */
    private void updatePlayback() {
        if (audioFocus == AudioFocus.NoFocusNoDuck) {
            // Without focus, playback pauses and the method returns before any seek or start.
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            return;
        } else if (audioFocus == AudioFocus.NoFocusCanDuck)
            mediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
        else
            mediaPlayer.setVolume(volume, volume);

        // A saved position at the end restarts the song: with a duration of 200000, a saved 199995
        // is within 10 of the end, so playback seeks to 0.
        int restoredPosition = PlaybackPrefs.getPosition();
        if (currentSong != null && restoredPosition >= currentSong.getDuration() - 10)
            seekTo(0);

        // Starting only when stopped lets focus regain call this again without restarting the
        // song.
        if (!mediaPlayer.isPlaying()) mediaPlayer.start();
    }

    /**
     * The lock is acquired only while it is wanted and released otherwise.
     */
    private void updateWifiLock() {
        if (wakeLockWanted)
            wifiLock.acquire();
        else if (wifiLock.isHeld())
            wifiLock.release();
    }

    /**
     * The first call creates the player, registers this service for prepare, completion and error,
     * and ties the equalizer and visualizer to its session id.
     */
    void prepareMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // A partial wake lock keeps the CPU running during playback with the screen off.
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);

            App.getInstance().getEqualizer().setAudioSessionId(mediaPlayer.getAudioSessionId());
            App.getInstance().getVisualizer().setAudioSessionId(mediaPlayer.getAudioSessionId());

            sendAudioSessionId();
        } else mediaPlayer.reset();
    }

    /**
     * Positions under ten seconds snap to the start, so 9500 becomes 0 while 12000 is kept; the
     * seek runs only when a prepared song is loaded.
     */
    void seekTo(int pos) {
        if (pos < 10000) pos = 0;

        if (state == PlaybackState.Playing || state == PlaybackState.Paused || state == PlaybackState.Rewinding) {
            mediaPlayer.seekTo(pos);
            PlayerBroadcaster.sendTrackPosition(this, mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Every state change made here keeps the state it replaced in previousState, which the rewind
     * paths use to return.
     */
    public void setState(PlaybackState value) {
        previousState = state;
        state = value;

        if (!suppressStateBroadcast)
            PlayerBroadcaster.sendServiceState(this, state);
    }

    void showNotification(String footerText) {
        if (AppSettings.isNotificationEnabled()) {
            new MediaNotificationTask(this, this.notificationBuilder, notificationId, currentSong).execute(footerText);
        }
    }

    /**
     * Stops only when a song is loaded, unless suppressNotify forces the stop in any state.
     */
    void stopPlayback(boolean suppressNotify) {
        if (state == PlaybackState.Playing || state == PlaybackState.Rewinding || state == PlaybackState.Paused || suppressNotify) {
            // The position is saved only when the player holds a song, so togglePlayback can
            // resume there later.
            if (state == PlaybackState.Playing || state == PlaybackState.Paused)
                PlaybackPrefs.savePosition(mediaPlayer.getCurrentPosition());

            setState(PlaybackState.Stopped);
            releaseResources(true);
            abandonAudioFocus();
            // stopSelf asks the system to end the service; the remaining lines still run now.
            stopSelf();

            // Set directly after the Stopped broadcast, so a later play starts from scratch.
            state = PlaybackState.NotAssigned;

            if (remoteClient != null) {
                remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
                remoteClient = null;
            }
        }
    }

    /**
     * Pauses playback, plays the rewind effect when enabled and moves into Rewinding.
     */
    void rewind() {
        if (state == PlaybackState.Playing || state == PlaybackState.Rewinding)
            pausePlayback();

        if (AppSettings.isRewindSoundEnabled()) {
            requestAudioFocus();
            prepareRewindPlayer();
            // The effect follows the user volume, at half its level.
            rewindPlayer.setVolume(REWIND_VOLUME * volume, REWIND_VOLUME * volume);
            rewindPlayer.start();
        }

        // previousState now holds the state before this call, Paused when playback was interrupted
        // above.
        setState(PlaybackState.Rewinding);
    }

    /**
     * With false, the player is kept for pause and reload; with true, both players are released
     * and nulled.
     */
    void releaseResources(boolean releaseMediaPlayer) {
        // Foreground status and its notification are dropped on every call, including plain
        // pauses.
        stopForeground(true);

        if (releaseMediaPlayer && mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

            // The equalizer and visualizer were bound to this player's session, so they are
            // released with it.
            App.getInstance().getEqualizer().release();
            App.getInstance().getVisualizer().release();
        }

        if (releaseMediaPlayer && rewindPlayer != null) {
            rewindPlayer.reset();
            rewindPlayer.release();
            rewindPlayer = null;
        }

        // The Wi-Fi lock is released in both modes.
        if (wifiLock.isHeld()) wifiLock.release();
    }

    /**
     * The first call loads the effect from assets and prepares it synchronously; later calls
     * rewind it to the start.
     */
    void prepareRewindPlayer() {
        if (rewindPlayer == null) {
            rewindPlayer = new MediaPlayer();
            rewindPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

            try {
                AssetFileDescriptor afd = getAssets().openFd("rewind_sound_fx_low.mp3");
                rewindPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor is closed once setDataSource has taken what it needs.
                afd.close();

                rewindPlayer.prepare();
            } catch (Exception ex) {
                AppLog.logException("MediaPlayerService", "Exception was thrown on createRewindPlayerIfNeeded", ex);
            }
        } else
            rewindPlayer.seekTo(0);
    }

    /**
     * Losing focus can still allow ducking when canDuck is true. The new level applies at once
     * only if audio is currently playing.
     */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        audioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

        // While paused, the stored focus level applies the next time updatePlayback runs.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) updatePlayback();
    }

    void pauseRewind() {
        if (rewindPlayer != null) rewindPlayer.pause();
    }

    /**
     * Past ten seconds the current song restarts; earlier it moves to the previous song, so 15000
     * seeks to 0 while 8000 changes song.
     */
    void skipToPrevious() {
        // Ending the rewind first leaves Paused or Stopped, so only a rewind started from pause
        // reaches the skip.
        if (state == PlaybackState.Rewinding) pausePlayback();

        if (state == PlaybackState.Playing || state == PlaybackState.Paused) {
            if (mediaPlayer.getCurrentPosition() > 10000) {
                mediaPlayer.seekTo(0);
                PlayerBroadcaster.sendTrackPosition(this, mediaPlayer.getCurrentPosition());
            } else
                playPreviousSong();
        }
    }

    /**
     * Passing the current state to startSong keeps a playing song playing and a paused one paused
     * after the switch.
     */
    void playPreviousSong() {
        if (state == PlaybackState.Rewinding) pausePlayback();

        if (state == PlaybackState.Playing || state == PlaybackState.Paused) {
            int prevOrder = getPreviousSongIndex(getCurrentSongOrder());

            // -1 means there is no previous song, and nothing changes.
            if (prevOrder != -1) {
                currentSong = getSongAt(prevOrder);
                if (currentSong != null) {
                    requestAudioFocus();
                    startSong(currentSong, state);
                }
            }
        }
    }

    /**
     * Runs when a song ends: replays a repeat song once, then moves to the next song or pauses at
     * the end of the list.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        PlayerBroadcaster.sendAction(this, "com.syterel.compactcassetteplayes.broadcasting.TRACK_COMPLETED");

        if (currentSong != null) {
            // One extra pass per song: repeatCount goes from 0 to 1 and the song replays, and the
            // next completion resets it and moves on.
            if (currentSong.isRepeat() && repeatCount == 0) //play once again in case it is repeat enabled
            {
                repeatCount++;
                // Forced to Paused without a broadcast so seekTo accepts the seek and play takes
                // its resume branch.
                state = PlaybackState.Paused;
                seekTo(0);
                play();
                return;
            }
            repeatCount = 0;
        }

        // -1 means the list has no next song, so playback pauses instead.
        int nextOrder = getNextSongIndex(getCurrentSongOrder());
        if (nextOrder != -1) {
            currentSong = getSongAt(nextOrder);
            if (currentSong != null)
                startPlaying(currentSong);
        } else
            pausePlayback();
    }

    /**
     * Sets up system services, preferences and the intent queue before any intent reaches
     * onStartCommand.
     */
    @Override
    public void onCreate() {
        previousState = state = PlaybackState.NotAssigned;

        loadPreferences();
        // The static queue is created again for each instance, as onDestroy nulls it.
        pendingIntents = new LinkedList<>();

        shuffleHistory = new ShuffleHistory();

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Only created here; updateWifiLock acquires it and releaseResources releases it.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "cassettePlayerLock");

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        applyStreamVolume(audioManager);

        // The audio focus API exists from SDK level 8.
        if (Build.VERSION.SDK_INT >= 8)
            audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        else
            audioFocus = AudioFocus.Focused; // no focus feature, so we always "have" audio focus

        mediaButtonReceiver = new ComponentName(this, MusicIntentReceiver.class);

        // Intents are dispatched at once if a song list already exists; otherwise they wait for
        // PLAYLIST_LOADED.
        playlistLoaded = PlaylistManager.getSongList() != null;
    }

    /**
     * Shows a message, logs the codes, then stops and releases everything, so the next play must
     * load the song again.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        try {
            Toast.makeText(getApplicationContext(), "Media player error! Resetting.", Toast.LENGTH_SHORT).show();
            AppLog.logError("MediaPlayerService", "Error: what=" + String.valueOf(what) + ", extra=" + String.valueOf(extra));

            setState(PlaybackState.Stopped);
            releaseResources(true);
            abandonAudioFocus();
        } catch (Exception ex) {
            AppLog.logException("MediaPlayerService", "Exception was thrown on onError", ex);
        }

        // Returning true also keeps MediaPlayer from calling onCompletion after the error.
        return true; // true indicates we handled the error
    }

    /**
     * Clears static fields too, since they would otherwise outlive this instance.
     */
    @Override
    public void onDestroy() {
        setState(PlaybackState.Stopped);

        releaseResources(true);
        abandonAudioFocus();
        MediaNotificationTask.releaseMediaSession();

        if (shuffleHistory != null) {
            shuffleHistory.clear();
            shuffleHistory = null;
        }

        if (pendingIntents != null) {
            pendingIntents.clear();
            pendingIntents = null;
        }

        notificationBuilder = null;
        notificationManager = null;
        currentSong = null;
        mediaButtonReceiver = null;
        audioManager = null;
    }

    /**
     * Finishes startSong: records the song, applies the requested start state and replays intents
     * held during preparation.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (state == PlaybackState.Rewinding) pausePlayback();

        // The shuffle history records songs only while shuffle is on.
        if (currentSong != null && shuffleEnabled)
            shuffleHistory.addTrack(currentSong.getId());

        PlayerBroadcaster.sendTrackInfo(this, currentSong);
        PlayerBroadcaster.sendTrackPosition(this, 0);

        // Id, order and a zero position are saved so togglePlayback can restore this song after a
        // restart.
        PlaybackPrefs.saveAudioId(currentSong.getId());
        PlaybackPrefs.saveSongOrder(currentSong.getOrder());
        PlaybackPrefs.savePosition(0);

        repeatCount = 0;

        // Leaving Preparing here lets handleIntent dispatch intents again.
        setState(pendingStartState);

        if (state == PlaybackState.Playing) {
            String footerText = getResources().getString(R.string.service_playing_mode);
            updateNotificationText(currentSong.getTitle() + " (" + footerText + ")");
            updatePlayback();

            if (remoteClient != null)
                remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        } else if (state == PlaybackState.Paused)
            releaseResources(false);

        // Replays queued intents now that the state is settled, such as the SEEK_TO that
        // togglePlayback queued.
        drainPendingIntents();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored; START_NOT_STICKY keeps the system from recreating the service
        // with a null intent after killing it.
        if (intent != null) handleIntent(intent);
        return START_NOT_STICKY;
    }

    void pausePlayback() {
        // Ending a rewind returns to Paused only when the rewind started from pause; any other
        // origin ends in Stopped.
        if (state == PlaybackState.Rewinding) {
            pauseRewind();

            if (previousState == PlaybackState.Paused) // we rewinded on pause
                setState(PlaybackState.Paused);
            else
                setState(PlaybackState.Stopped);
        } else if (state == PlaybackState.Playing) {
            // The position is saved before pausing so a later restore resumes here.
            PlaybackPrefs.savePosition(mediaPlayer.getCurrentPosition());

            setState(PlaybackState.Paused);
            mediaPlayer.pause();
            // Keeps the player with its song for resuming, but drops foreground status and the
            // Wi-Fi lock.
            releaseResources(false);

            if (remoteClient != null)
                remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        } //else keep state unchanged
    }

    /**
     * When nothing is loaded yet, the last saved song is restored first. seekTo has no effect
     * until a source is loaded, so the saved position is parked as a SEEK_TO that runs once the
     * song is prepared.
     */
    void togglePlayback() {
        if (PlaylistManager.getSongList() != null && currentSong == null) {
            // restore the last played track from the saved playback preferences
            int songOrder = PlaybackPrefs.getSongOrder();
            long audioId = PlaybackPrefs.getAudioId();
            // Both saved values must differ from -1 before a restore is tried.
            if (songOrder != -1 && audioId != -1) {
                currentSong = getSongAt(songOrder);
                if (currentSong != null) {
                    int playbackPosition = PlaybackPrefs.getPosition();
                    if (playbackPosition > 0) queueIntent(new Intent("com.syterel.compactcassetteplayes.SEEK_TO").putExtra("com.syterel.compactcassetteplayes.KEY_TRACK_POSITION", playbackPosition));
                }
            }
        }

        // Playing or Rewinding pauses; Retrieving and Preparing never get here because
        // handleIntent queues during them.
        if (state == PlaybackState.Paused || state == PlaybackState.Stopped || state == PlaybackState.NotAssigned)
            play();
        else
            pausePlayback();
    }

    /**
     * Only acts while sound is being produced, so a paused player gets no message when headphones
     * are removed.
     */
    void autoPause() {
        if (state == PlaybackState.Playing || state == PlaybackState.Rewinding) {
            String autoPauseText = App.getInstance().getResources().getString(R.string.auto_pause_message);
            Toast.makeText(getApplicationContext(), autoPauseText, Toast.LENGTH_SHORT).show();
            pausePlayback();
        }
    }

    void stopPlayer() {
        // Passing false means nothing happens unless a song is playing, rewinding or paused.
        stopPlayback(false);
    }

    /**
     * Mirrors playPreviousSong for the next song, keeping Playing or Paused through the switch.
     */
    void skipToNext() {
        if (state == PlaybackState.Rewinding) pausePlayback();

        if (state == PlaybackState.Playing || state == PlaybackState.Paused) {
            int nextOrder = getNextSongIndex(getCurrentSongOrder());
            if (nextOrder != -1) {
                currentSong = getSongAt(nextOrder);
                if (currentSong != null) {
                    requestAudioFocus();
                    startSong(currentSong, state);
                }
            }
        }
    }

    @Override
    public void onGainedAudioFocus() {
        // Playback resumes at the full volume only when the state is Playing; a paused song stays
        // paused.
        audioFocus = AudioFocus.Focused;

        if (state == PlaybackState.Playing) updatePlayback();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service is only started with intents and cannot be bound.
        return null;
    }

    /**
     * Focus stays unchanged when the helper is missing or the request is refused.
     */
    void requestAudioFocus() {
        if (audioFocus != AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus())
            audioFocus = AudioFocus.Focused;
    }

    void abandonAudioFocus() {
        // Focus is marked lost only when it was held and the helper confirms giving it up.
        if (audioFocus == AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.abandonFocus())
            audioFocus = AudioFocus.NoFocusNoDuck;
    }
}
