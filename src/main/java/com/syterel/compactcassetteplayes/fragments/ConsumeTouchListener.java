/*
 * Touch listener that reports every touch as handled by returning true, so events on the view it
 * is attached to are not passed on.
 */
package com.syterel.compactcassetteplayes.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ConsumeTouchListener implements OnTouchListener {
    final SettingsFragment2 fragment;

    ConsumeTouchListener(SettingsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
