package com.syterel.compactcassetteplayes.Views.VUMeters;

import com.syterel.compactcassetteplayes.interfaces.Disposable;

/**
 * The left and right levels a renderer draws.
 */
public interface ValueProvider extends Disposable {
    /**
     * Signed; Scaler treats any negative level as 0.
     */
    public byte getLeftLevel();
    public byte getRightLevel();
}
