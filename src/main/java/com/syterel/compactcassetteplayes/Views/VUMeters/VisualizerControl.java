package com.syterel.compactcassetteplayes.Views.VUMeters;

import com.syterel.compactcassetteplayes.interfaces.Disposable;

/**
 * A VU meter as its host fragment reaches it: frozen while the fragment is paused.
 */
public interface VisualizerControl extends Disposable {
    /**
     * PlaybackFragment calls this before super.onPause, and unfreeze after super.onResume.
     */
    public void freeze();
    public void unfreeze();
}
