/*
 * Moves broadcasts from the system into the in-process LocalBroadcastManager, where
 * MusicPlayerService's control receiver listens for the same action strings; the stop action also
 * clears the app's notifications.
 */
package com.raltator.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Relays every broadcast it gets onto LocalBroadcastManager.getInstance(context), so system
 * broadcasts, such as notification button taps, reach receivers registered there.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "ACTION_STOP_SERVICE":
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // cancelAll removes every notification this app has posted, not only the player's,
                // and the relay above still happens first.
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                break;
            default:
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
        }
    }
}
