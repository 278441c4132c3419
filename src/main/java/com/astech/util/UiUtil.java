package com.astech.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * UI helpers callable from any thread.
 */
public class UiUtil {

    /**
     * Shows a short toast on the activity's UI thread.
     */
    public static void showToastOnUiThread(final Activity activity, final String message) {
        // Runs at once when already on the UI thread, otherwise posts to it; a toast must be shown
        // from that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
