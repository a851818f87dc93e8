package com.syterel.compactcassetteplayes.Activities;

import android.app.Activity;

/**
 * A library screen that ActivityRegistry keeps track of.
 */
public class ActivityAllContent extends Activity {
}
