/*
 * Play/pause and headset-hook taps are counted: the first tap toggles playback at once, and each
 * tap posts a MediaButtonDelayTask. That task, 850 ms after the last tap, turns two or three taps
 * into next or previous. The click count and last-click time are static and are changed under an
 * instance lock shared with that task, and pendingClick marks a queued task. Headset plug events
 * are debounced against lastHeadsetTime, which markHeadsetChange updates.
 */
package com.syterel.compactcassetteplayes.MediaPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.playback.PlayerCommands;

/**
 * Receives media button, headset plug and audio becoming noisy broadcasts and forwards them as player commands.
 */
public class MusicIntentReceiver extends BroadcastReceiver {
    /**
     * Set only by markHeadsetChange; plug events within 500 ms of it are ignored.
     */
    private static long lastHeadsetTime = 0;
    static long lastClickTime = 0;
    final Object lock = new Object();
    static int clickCount = 0;
    private Handler handler = new Handler();
    private final Runnable clickResetTask = new MediaButtonDelayTask(this);
    boolean pendingClick = false;

    private void handleMediaButtonPress(){
        synchronized (lock) { //Synchronize to prevent concurrent access
            if (clickCount == 0) {
                PlayerCommands.sendAction("com.syterel.compactcassetteplayes.TOGGLE_PLAYBACK");
            }
            else{
                //If click is outside the allowed timeframe, start counting again
                if(SystemClock.uptimeMillis() - lastClickTime >= 850.0 * (0.5 + (clickCount / 2.0))){
                    // For n counted taps, the allowed gap is 850 × (0.5 + n/2) ms: 850 ms after
                    // one tap, 1275 ms after two. A late tap found here restarts the count without
                    // toggling.
                    if(pendingClick) handler.removeCallbacks(this.clickResetTask); //Cancel pending reset task
                    clickCount = 0;
                }
            }
            // After a reset, this tap becomes tap 1 of a new run.
            lastClickTime = SystemClock.uptimeMillis();
            clickCount += 1;
            // Each press posts another reset task; an earlier one finds a newer press and leaves the
            // count to the task of the last press.
            handler.postDelayed(this.clickResetTask, 850L); //Schedule click counter reset
            pendingClick = true;
        }
    }

    public void markHeadsetChange(){
        lastHeadsetTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event;

        // The platform sends this when audio output is about to become noisy, such as when
        // headphones are unplugged.
        if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)){
            if (AppSettings.isPauseOnUnplug())
                PlayerCommands.sendAction("com.syterel.compactcassetteplayes.PAUSE_BECOMING_NOISY");
        }
        else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)){
            // A state of 0 means unplugged and 1 means plugged; the default -1 for a missing extra
            // matches no case and does nothing.
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case 0:  //Headset unplugged
                    break;
                case 1: //Headset plugged
                    // Needs strictly more than 500 ms since markHeadsetChange; for example, a plug
                    // 300 ms after it is dropped.
                    if (AppSettings.isResumeOnPlug())
                        if ((SystemClock.uptimeMillis() - lastHeadsetTime) > 500)
                            PlayerCommands.sendAction("com.syterel.compactcassetteplayes.HEADSET_PLUGGED");
                    break;
            }
        }
        else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)){
            event = (KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Only key-down events act, so each press is handled once rather than on both down and
            // up.
            if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) return;

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    PlayerCommands.sendAction("com.syterel.compactcassetteplayes.STOP");
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    PlayerCommands.sendAction("com.syterel.compactcassetteplayes.PLAY");
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    PlayerCommands.sendAction("com.syterel.compactcassetteplayes.PAUSE");
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    PlayerCommands.sendAction("com.syterel.compactcassetteplayes.NEXT");
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    PlayerCommands.sendAction("com.syterel.compactcassetteplayes.PREV");
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Both keys share the tap counting, so a single-button headset can toggle, skip
                // forward and go back.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    handleMediaButtonPress();
                    break;
            }
        }
    }
}
