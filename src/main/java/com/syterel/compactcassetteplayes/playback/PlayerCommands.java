/*
 * Sends playback commands to MediaPlayerService by starting it with an explicit Intent whose
 * action names the command and whose extras carry the arguments. Each method builds a fresh intent
 * and calls startService on the application instance, so the service receives the command through
 * its start path whether or not it is already running.
 */
package com.syterel.compactcassetteplayes.playback;

import android.content.Intent;

import com.syterel.compactcassetteplayes.App;
import com.syterel.compactcassetteplayes.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayes.MediaPlayer.MediaPlayerService;

public class PlayerCommands {
    /**
     * The volume travels as a float extra; the service decides how the value is interpreted.
     */
    public static void setVolume(float volume) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayes.SET_VOLUME");

        intent.putExtra("com.syterel.compactcassetteplayes.KEY_VOLUME",volume);

        App.getInstance().startService(intent);
    }

    /**
     * The position is sent as an int under the track-position key.
     */
    public static void seekTo(int pos) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayes.SEEK_TO");

        intent.putExtra("com.syterel.compactcassetteplayes.KEY_TRACK_POSITION",pos);

        App.getInstance().startService(intent);
    }

    /**
     * Sends both the track's order and its music id, so the service receives both values to
     * identify the track.
     */
    public static void chooseTrack(int order, long musicId) {
        Intent chooser = new Intent(App.getContext(), MediaPlayerService.class);
        chooser.setAction("com.syterel.compactcassetteplayes.CHOOSE_TRACK");

        chooser.putExtra("com.syterel.compactcassetteplayes.KEY_TRACK_ORDER_ID", order);
        chooser.putExtra("com.syterel.compactcassetteplayes.KEY_TRACK_MUSIC_ID", musicId);

        App.getInstance().startService(chooser);
    }

    /**
     * Unpacks the song's order and id and delegates to chooseTrack; a null song throws before any
     * intent is sent.
     */
    public static void chooseSong(SongInfo song) {
        chooseTrack(song.getOrder(), song.getId());
    }

    /**
     * Carries no extras, so it only suits commands that need no arguments; the caller supplies the
     * full action string.
     */
    public static void sendAction(String action) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction(action);

        App.getInstance().startService(intent);
    }

    /**
     * Like sendAction but also sets the do-not-notify extra, so the service can skip its usual
     * notification for this one command.
     */
    public static void sendActionQuiet(String action,boolean doNotNotify) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);

        intent.putExtra("com.syterel.compactcassetteplayes.KEY_DO_NOT_NOTIFY",doNotNotify);

        intent.setAction(action);

        App.getInstance().startService(intent);
    }

    public static void setShuffle(boolean isEnabled) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayes.SET_SHUFFLE");

        intent.putExtra("com.syterel.compactcassetteplayes.KEY_SHUFFLE", isEnabled);

        App.getInstance().startService(intent);
    }

    public static void setContinuous(boolean isEnabled) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayes.SET_CONTINUOUS");

        intent.putExtra("com.syterel.compactcassetteplayes.KEY_CONTINUOUS", isEnabled);

        App.getInstance().startService(intent);
    }

    public static void setVolumeMute(boolean isEnabled) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayes.SET_VOLUME_MUTE");

        intent.putExtra("com.syterel.compactcassetteplayes.KEY_VOLUME_MUTE", isEnabled);

        App.getInstance().startService(intent);
    }
}
