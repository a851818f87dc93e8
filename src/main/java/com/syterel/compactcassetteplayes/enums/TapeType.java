package com.syterel.compactcassetteplayes.enums;

/**
 * IEC tape types of a cassette.
 */
public enum TapeType {
    TypeI, TypeII, TypeIII, TypeIV
}
