package com.syterel.compactcassetteplayes.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog of the app that ActivityRegistry keeps track of.
 */
public class AppDialog extends Dialog {
    public AppDialog(Context context) {
        super(context);
    }
}
