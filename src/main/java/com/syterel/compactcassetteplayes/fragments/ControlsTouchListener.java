/*
 * Touch listener for the player's control panels that restarts the 4000 ms auto-hide countdown on
 * each touch, then returns false so the panel still handles the event.
 */
package com.syterel.compactcassetteplayes.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ControlsTouchListener implements OnTouchListener {
    final ControlsAutoHider hider;

    ControlsTouchListener(ControlsAutoHider hider) {
        this.hider = hider;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.hider.scheduleHide(4000);
        return false;
    }
}
