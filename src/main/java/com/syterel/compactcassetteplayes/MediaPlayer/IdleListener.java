/*
 * Callback that a MediaStoreMonitor calls once media changes have settled.
 */
package com.syterel.compactcassetteplayes.MediaPlayer;

public interface IdleListener {
    public void onIdle();
}
