package com.syterel.compactcassetteplayes.interfaces;

/**
 * Something that holds resources until it is disposed of.
 */
public interface Disposable {
    /**
     * Releases what the object holds.
     */
    public void dispose();
}
