/*
 * Runnable posted by ControlsAutoHider's handler; when it fires it asks the hider to hide the
 * controls.
 */
package com.syterel.compactcassetteplayes.fragments;

class HideControlsTask implements Runnable {
    final ControlsAutoHider hider;

    HideControlsTask(ControlsAutoHider hider) {
        this.hider = hider;
    }

    @Override
    public void run() {
        this.hider.setControlsVisible(false);
    }
}
