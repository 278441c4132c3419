package com.raltator.service.mp3;

import android.app.NotificationManager;
import android.content.Context;

import com.astech.core.utils.Logger;

/**
 * Clears all notifications before passing the crash to the previous default handler, so no ongoing
 * notification is left after the process dies.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private NotificationManager notificationManager;
    /**
     * The default handler is captured when this object is constructed. If none is set at that
     * time, uncaughtException will throw a NullPointerException.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.d("uncaughtException");

        if (notificationManager != null) {
            try {
                notificationManager.cancelAll();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Cleared so that a repeated call skips cancelAll.
        notificationManager = null;
        defaultHandler.uncaughtException(t, e);
    }
}
