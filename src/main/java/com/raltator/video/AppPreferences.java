/*
 * Stores app settings through the SharedPrefs singleton: the last video list as Gson JSON, a
 * play-in-background flag, the repeat mode as an enum ordinal, and the video and MP3 download
 * folders. Each static accessor calls getInstance.
 */
package com.raltator.video;

import java.lang.reflect.Type;
import java.util.List;

import com.astech.util.SharedPrefs;
import com.raltator.entity.VideoItem;
import com.raltator.service.mp3.PlayerTypes.RepeatMode;

public class AppPreferences extends SharedPrefs {

	public static List<VideoItem> getLastVideoList() {
		String json = getInstance().getString(KEY_LAST_VIDEO_LIST);
		// The anonymous TypeToken subclass keeps the generic List<VideoItem> type, which Gson
		// needs to rebuild VideoItem elements instead of plain maps.
		Type type = new com.google.gson.reflect.TypeToken<List<VideoItem>>() {}.getType();
		return new com.google.gson.Gson().fromJson(json, type);
	}

	public static void setLastVideoList(List<VideoItem> playList) {
		String json = new com.google.gson.Gson().toJson(playList);
		getInstance().putString(KEY_LAST_VIDEO_LIST, json);
	}

	public static void setPlayBackground(boolean playBackground) {
		// Writes only when the key is absent, so the first value saved wins and later calls leave
		// it unchanged.
		if (!getInstance().preferences.contains(PLAY_BACKGROUND_KEY)) {
			getInstance().putBoolean(PLAY_BACKGROUND_KEY, playBackground);
		}
	}

	public static void setMediaPlayMode(RepeatMode mode) {
		getInstance().putInt(KEY_MEDIA_PLAY_MODE, mode.ordinal());
	}

	public static RepeatMode getMediaPlayMode() {
		final int ordinal = getInstance().getInt(KEY_MEDIA_PLAY_MODE);
		// The stored int is an index into values(), so reordering or removing RepeatMode constants
		// changes what saved values mean. An index past the end throws.
		return RepeatMode.values()[ordinal];
	}

	public static void setDownloadVideoFolder(String videoPath) {
		getInstance().putString(KEY_DOWNLOAD_VIDEO_FOLDER, videoPath);
	}

	public static String getDownloadVideoFolder() {
		return getInstance().getString(KEY_DOWNLOAD_VIDEO_FOLDER);
	}

	public static void setDownloadMp3Folder(String mp3Path) {
		getInstance().putString(KEY_DOWNLOAD_MP3_FOLDER, mp3Path);
	}

	public static String getDownloadMp3Folder() {
		return getInstance().getString(KEY_DOWNLOAD_MP3_FOLDER);
	}

	private static final String KEY_LAST_VIDEO_LIST = "KEY_LAST_VIDEO_LIST";
	private static final String PLAY_BACKGROUND_KEY = "PLAY_BACKGROUND";
	private static final String KEY_MEDIA_PLAY_MODE = "KEY_MEDIA_PLAY_MODE";
	private static final String KEY_DOWNLOAD_VIDEO_FOLDER = "KEY_DOWNLOAD_VIDEO_FOLDER";
	private static final String KEY_DOWNLOAD_MP3_FOLDER = "KEY_DOWNLOAD_MP3_FOLDER";

	protected AppPreferences() { super(null); }
}
