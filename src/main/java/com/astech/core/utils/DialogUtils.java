package com.astech.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Dialog builders.
 */
public class DialogUtils {

    /**
     * A spinning progress dialog, not yet shown; back cancels it, a touch outside does not.
     */
    public static ProgressDialog createProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        // Only back or cancel() cancels it, never a stray tap outside.
        dialog.setCanceledOnTouchOutside(false);
        // Returned unshown, so callers can add listeners before showing it.
        return dialog;
    }
}
