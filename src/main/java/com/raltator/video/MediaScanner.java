/*
 * Registers files with the Android media scanner and announces each finished scan with a local
 * "ACTION_FILE_SCAN_COMPLETED" broadcast. A second variant then deletes the scanned item's media
 * entry through its content URI. The class also formats millisecond durations and strips
 * characters from file names.
 */
package com.raltator.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class MediaScanner {
	
	public static void scanFile(final Context context, String pathName) {
		// Passing null MIME types lets the scanner infer the type from the file extension.
		MediaScannerConnection.scanFile(context, new String[]{pathName}, null,
        new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
                android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_FILE_SCAN_COMPLETED"));
            }
        });
	}
	
	public static void scanAndDeleteFile(final Context context, String filePath) {
		MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
		new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, Uri uri) {
				Log.i("ExternalStorage", "Scanned " + path + ":");
				Log.i("ExternalStorage", "-> uri=" + uri);
				android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_FILE_SCAN_COMPLETED"));
				try {
					// Scanning first yields the content URI that the delete needs. The broadcast
					// is sent before the delete runs. Exceptions from the delete are caught and
					// printed inside the callback.
					context.getContentResolver().delete(uri, null, null );

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public static String formatDuration(long milliseconds) {
		return net.danlew.android.joda.DateUtils.formatElapsedTime(org.joda.time.Duration.millis(milliseconds));
	}
	
	public static String sanitizeFileName(String name) {
		// Removes \ > < " | * ? % : # and /, so "a/b:c?" becomes "abc". A null name throws.
		return name.replaceAll("\\\\|>|<|\"|\\||\\*|\\?|%|:|#|/", "");
	}

}
