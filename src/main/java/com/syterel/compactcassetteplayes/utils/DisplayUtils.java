/*
 * Reports which way the activity's screen is turned, read afresh from its resource configuration
 * on each call.
 */
package com.syterel.compactcassetteplayes.utils;

import android.app.Activity;

public class DisplayUtils {
    /**
     * The activity's orientation: Configuration.ORIENTATION_PORTRAIT (1) or _LANDSCAPE (2).
     */
    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
