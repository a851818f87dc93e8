package com.syterel.compactcassetteplayes.types;

/**
 * Looks of the VU meters.
 */
public enum MeterType {
    LedADL400, AnalogWhite, AnalogDark, AnalogBlue, AnalogM508, AnalogF77M
}
