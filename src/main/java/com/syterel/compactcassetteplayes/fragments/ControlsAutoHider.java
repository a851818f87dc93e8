/*
 * Keeps the full-screen player's controls visible only for a while after the user acts. The
 * constructor wires a tap listener on the cassette view and touch listeners on both panels, then
 * arms one Handler-posted HideControlsTask for 4000 ms. Touches push that deadline back, and
 * setControlsVisible runs the slide, fade and scale animations on the fragment's views. dispose
 * nulls the handler, so any later scheduling call does nothing.
 */
package com.syterel.compactcassetteplayes.fragments;

import android.os.Handler;
import android.view.View;

import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.interfaces.Disposable;

public class ControlsAutoHider implements Disposable {
    View.OnTouchListener touchListener;
    final FullScreenPlayerFragment fragment;
    private Handler handler;
    private boolean controlsVisible;
    private Runnable hideRunnable;
    private int shortAnimTime;
    private int mediumAnimTime;

    public ControlsAutoHider(FullScreenPlayerFragment fragment, View cassetteView, View lowPanel, View highPanel) {
        this.fragment = fragment;
        // A no-argument Handler binds to the looper of the thread building this object, so the
        // hide task later runs on that same thread, where the fragment's views are changed.
        this.handler = new Handler();
        this.hideRunnable = new HideControlsTask(this);
        this.touchListener = new ControlsTouchListener(this);
        this.controlsVisible = true;
        this.shortAnimTime = fragment.getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.mediumAnimTime = fragment.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        // A view keeps one click listener, so this replaces any listener already on the cassette
        // view and a tap there toggles the controls.
        cassetteView.setOnClickListener(new AutoHideClickListener(this, fragment));
        lowPanel.setOnTouchListener(this.touchListener);
        highPanel.setOnTouchListener(this.touchListener);

        this.scheduleHide(4000);
    }

    void scheduleHide(int delayMillis) {
        if(this.handler != null) {
            // Removing before posting keeps at most one hide pending, so each call restarts the
            // countdown instead of adding a second hide.
            this.handler.removeCallbacks(this.hideRunnable);
            this.handler.postDelayed(this.hideRunnable, delayMillis);
        }

    }

    final void cancelHide() {
        if(this.handler != null) {
            this.handler.removeCallbacks(this.hideRunnable);
        }

    }

    public void toggleControls() {
        this.setControlsVisible(!this.controlsVisible);
    }

    public void setControlsVisible(boolean visible) {
        // Nothing happens when the state would not change, and a hide is refused while the
        // controls are pinned; showing is always allowed. Example: visible false with isPinned()
        // true leaves everything as it is.
        if(visible != this.controlsVisible && (visible || !AppSettings.isPinned())) {
            // Hidden positions move each view off by its own size: the low panel down by its
            // height, the high panel up, the left label left and the right label right by their
            // widths; 0 puts them back.
            this.fragment.lowPanel.animate().translationY(visible?0.0F:this.fragment.lowPanel.getHeight()).setDuration(visible?this.shortAnimTime:this.mediumAnimTime);
            this.fragment.nameLabelLeft.animate().translationX(visible?0.0F:-this.fragment.nameLabelLeft.getWidth()).setDuration(visible?this.shortAnimTime:this.mediumAnimTime);
            this.fragment.nameLabelRight.animate().translationX(visible?0.0F:this.fragment.nameLabelRight.getWidth()).setDuration(visible?this.shortAnimTime:this.mediumAnimTime);
            this.fragment.highPanel.animate().translationY(visible?0.0F:-this.fragment.highPanel.getHeight()).setDuration(visible?this.mediumAnimTime:this.shortAnimTime).setStartDelay(150L);
            this.fragment.maskView.animate().alpha(visible?1.0F:0.0F).setDuration(this.shortAnimTime);
            this.fragment.cassetteView.animate().scaleX(visible?0.85F:1.0F).setDuration(this.mediumAnimTime);
            this.fragment.cassetteView.animate().scaleY(visible?0.85F:1.0F).setDuration(this.mediumAnimTime);
            this.fragment.playButton.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
            this.fragment.selectCassetteButton.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
            // On show the buttons grow back one after the other, the play button after 300 ms and
            // the select button after 450 ms; on hide both shrink at once.
            this.fragment.playButton.animate().scaleX(visible?1.0F:0.0F).setDuration(this.shortAnimTime).setStartDelay(visible?300:0);
            this.fragment.playButton.animate().scaleY(visible?1.0F:0.0F).setDuration(this.shortAnimTime).setStartDelay(visible?300:0);
            this.fragment.selectCassetteButton.animate().scaleX(visible?1.0F:0.0F).setDuration(this.shortAnimTime).setStartDelay(visible?450:0);
            this.fragment.selectCassetteButton.animate().scaleY(visible?1.0F:0.0F).setDuration(this.shortAnimTime).setStartDelay(visible?450:0);
            // Showing arms a fresh 4000 ms hide, while hiding drops any hide still pending.
            if(visible) {
                this.fragment.playButton.resetTransition();
                this.fragment.selectCassetteButton.resetTransition();
                this.scheduleHide(4000);
            } else {
                this.cancelHide();
            }

            this.controlsVisible = visible;
        }

    }

    @Override
    public void dispose() {
        this.cancelHide();
        this.handler = null;
    }
}
