package com.syterel.compactcassetteplayes.enums;

/**
 * The catalog's series of cassettes.
 */
public enum CassetteSeries {
    Vintage70, Classic80, Classic90, Deluxe, Reel
}
