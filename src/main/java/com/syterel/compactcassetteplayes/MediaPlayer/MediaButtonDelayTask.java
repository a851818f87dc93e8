/*
 * Delayed runnable that MusicIntentReceiver posts for each play/pause or headset-hook press. It
 * shares the receiver's lock, its static click count and its last-click time, and it clears the
 * receiver's pending flag whether or not it acts.
 */
package com.syterel.compactcassetteplayes.MediaPlayer;

import android.os.SystemClock;

import com.syterel.compactcassetteplayes.AppLog;
import com.syterel.compactcassetteplayes.playback.PlayerCommands;

/**
 * Fires 850 ms after a press and, if no press came since, turns the click count into an action.
 */
class MediaButtonDelayTask implements Runnable {
    final MusicIntentReceiver receiver;

    MediaButtonDelayTask(MusicIntentReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        try {
            synchronized (receiver.lock) {
                // A press within the last 850 ms means a newer task is queued, so this one leaves
                // the count alone. For example, with presses at 1000 and 1400, the task from 1000
                // runs at 1850, sees 450 ms and returns.
                if (SystemClock.uptimeMillis() - MusicIntentReceiver.lastClickTime < 850L) return;
                if (MusicIntentReceiver.clickCount == 2) { //Double click - next track
                    PlayerCommands.sendAction("com.syterel.compactcassetteplayes.NEXT");
                    // The first press of the run already toggled playback, so toggling again
                    // restores the earlier state after the skip.
                    PlayerCommands.sendAction("com.syterel.compactcassetteplayes.TOGGLE_PLAYBACK");
                } else if (MusicIntentReceiver.clickCount == 3) { //Triple click - previous track
                    PlayerCommands.sendAction("com.syterel.compactcassetteplayes.PREV");
                    PlayerCommands.sendAction("com.syterel.compactcassetteplayes.TOGGLE_PLAYBACK");
                }
                // A single click was already handled as a toggle when pressed, so a count of one,
                // or above three, is just reset here.
                MusicIntentReceiver.clickCount = 0;
            }
        }
        catch (Exception ex) {
            AppLog.logError(MusicIntentReceiver.class.getSimpleName(), ex);
        }
        finally {
            receiver.pendingClick = false;
        }
    }
}
