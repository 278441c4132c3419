/*
 * Resolves the video and MP3 download folders. A path saved in AppPreferences wins; otherwise a
 * folder under external storage is created and its path returned. The created path is not written
 * back to preferences, so later calls with no saved value repeat the creation step.
 */
package com.raltator.video;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class DownloadFolders {
	
	private static String createVideoFolder() {
		File file = new File(Environment.getExternalStorageDirectory(), "/Videos");
		
		try {
			// mkdirs also returns normally when the folder already exists, so repeated calls give
			// the same path.
			file.mkdirs();
			
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	public static String getVideoFolder() {
		String videoFolder = AppPreferences.getDownloadVideoFolder();
		
		if (TextUtils.isEmpty(videoFolder)) {
			videoFolder = createVideoFolder();
		}
		
		return videoFolder;
	}
	
	private static String createMp3Folder() {
		File file = new File(Environment.getExternalStorageDirectory(), "/MP3 Downloads");
		
		try {
			file.mkdirs();
			
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	public static String getMp3Folder() {
		String mp3Folder = AppPreferences.getDownloadMp3Folder();
		
		if (TextUtils.isEmpty(mp3Folder)) {
			mp3Folder = createMp3Folder();
		}
		
		return mp3Folder;
	}

}
