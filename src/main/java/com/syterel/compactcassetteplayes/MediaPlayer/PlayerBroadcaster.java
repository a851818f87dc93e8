/*
 * Publishes player state from MediaPlayerService to listeners in the same process through
 * LocalBroadcastManager, so the intents stay inside the app. Each helper builds an intent with a
 * fixed action and, except sendAction, one extra under a fixed key. Receivers must register for
 * those exact action strings and read the matching keys.
 */
package com.syterel.compactcassetteplayes.MediaPlayer;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.syterel.compactcassetteplayes.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayes.MediaPlayer.enums.PlaybackState;

public class PlayerBroadcaster {
    public static void sendTrackPosition(MediaPlayerService service, int position){
        Intent intent = new Intent("com.syterel.compactcassetteplayes.broadcasting.TRACK_POSITION");
        intent.putExtra("com.syterel.compactcassetteplayes.KEY_TRACK_POSITION", position);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public static void sendTrackInfo(MediaPlayerService service, SongInfo song){
        Intent intent = new Intent("com.syterel.compactcassetteplayes.broadcasting.TRACK_INFO");
        // SongInfo goes in as an extra, so it must be Parcelable or Serializable for putExtra to
        // compile.
        intent.putExtra("com.syterel.compactcassetteplayes.KEY_TRACK_INFO", song);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public static void sendServiceState(MediaPlayerService service, PlaybackState state){
        Intent intent = new Intent("com.syterel.compactcassetteplayes.broadcasting.SERVICE_STATE");
        intent.putExtra("com.syterel.compactcassetteplayes.KEY_SERVICE_STATE", state);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public static void sendAction(MediaPlayerService service, String action){
        // A bare action with no extras, for events that carry no data.
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public static void sendSessionId(MediaPlayerService service, int sessionId){
        Intent intent = new Intent("com.syterel.compactcassetteplayes.broadcasting.SERVICE_SESSION_ID");
        intent.putExtra("com.syterel.compactcassetteplayes.KEY_SERVICE_SESSION_ID", sessionId);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }
}
