package com.syterel.compactcassetteplayes.enums;

/**
 * Direction to move through the cassette catalog.
 */
public enum SkipDirection {
    Forward, Backward
}
