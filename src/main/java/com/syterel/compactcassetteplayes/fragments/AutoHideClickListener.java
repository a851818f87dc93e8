/*
 * Click listener that flips the player controls between shown and hidden by calling toggleControls
 * on its ControlsAutoHider, which attaches it to the cassette view.
 */
package com.syterel.compactcassetteplayes.fragments;

import android.view.View;
import android.view.View.OnClickListener;

class AutoHideClickListener implements OnClickListener {
    final ControlsAutoHider hider;
    final FullScreenPlayerFragment fragment;

    AutoHideClickListener(ControlsAutoHider hider, FullScreenPlayerFragment fragment) {
        this.hider = hider;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.hider.toggleControls();
    }
}
