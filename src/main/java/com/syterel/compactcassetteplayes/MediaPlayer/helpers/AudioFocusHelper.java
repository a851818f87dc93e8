/*
 * Wraps AudioManager focus for the music stream and turns its focus callbacks into the two
 * PlaybackCallback methods. requestFocus asks for full, lasting focus and reports whether it was
 * granted; abandonFocus gives it up. The helper passes itself as the listener, so focus changes
 * reach onAudioFocusChange only after a request.
 */
package com.syterel.compactcassetteplayes.MediaPlayer.helpers;

import android.content.Context;
import android.media.AudioManager;

import com.syterel.compactcassetteplayes.MediaPlayer.PlaybackCallback;

/**
 * Requests and abandons audio focus for music, and tells the callback of focus changes: a loss
 * calls onLostAudioFocus(canDuck), a gain onGainedAudioFocus().
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private final PlaybackCallback callback;

    public AudioFocusHelper(Context context, PlaybackCallback callback) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
    }

    public boolean requestFocus() {
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public boolean abandonFocus() {
        return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Ducking is allowed only for a transient can-duck loss; a lasting or transient loss both
        // pass false, and any other code is ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                callback.onGainedAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                callback.onLostAudioFocus(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                callback.onLostAudioFocus(false);
                break;
        }
    }
}
