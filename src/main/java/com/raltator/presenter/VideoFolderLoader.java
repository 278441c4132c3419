/*
 * Lists video files known to the platform media store, grouped into VideoDirectory entries by
 * parent folder. scanVideos() queries external storage for video rows, newest added first, and
 * builds a VideoItem from each row. It then merges each item into a matching entry already in the
 * list, or appends a new entry. The query runs on the calling thread. If an exception occurs, the
 * folders gathered so far are returned.
 */
package com.raltator.presenter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.ixranex.exoplayer.model.VideoDirectory;
import com.raltator.entity.VideoItem;
import com.raltator.video.MediaScanner;

import java.util.ArrayList;
import java.util.List;

public class VideoFolderLoader {

  private Context context;

  public VideoFolderLoader(Context context) {
    this.context = context;
  }

  public List<VideoDirectory> scanVideos() {
    List<VideoDirectory> folders = new ArrayList<>();
    Uri uri = MediaStore.Files.getContentUri("external");
    // With DATE_ADDED descending, each folder's first video is its newest, and folders appear in
    // order of their newest video.
    String order = MediaStore.Video.Media.DATE_ADDED + " DESC";
    String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
      + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    Cursor cursor =
      context.getContentResolver().query(uri, null, selection, null, order);
    try {
      if (cursor != null) {
        while (cursor.moveToNext()) {
          int idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
          int resolutionColumn = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
          int titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
          int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
          int displayNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
          int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);

          String path = cursor.getString(dataColumn);
          // Rows without a file path are skipped, since both the folder and the item derive from
          // it.
          if (TextUtils.isEmpty(path)) {
            continue;
          }
          // Gives the parent directory without a trailing separator. Example:
          // /storage/x/Movies/a.mp4 gives /storage/x/Movies.
          String folder = org.apache.commons.io.FilenameUtils.getFullPathNoEndSeparator(path);
          VideoDirectory folderItem = new VideoDirectory(folder, path);
          // A null or non-numeric duration is shown as 0, so the row is still listed.
          int durationMillis;
          try {
            durationMillis = Integer.parseInt(cursor.getString(durationColumn));
          } catch (NumberFormatException e) {
            durationMillis = 0;
          }
          String formattedDuration = MediaScanner.formatDuration(durationMillis);
          VideoItem item = new VideoItem(cursor.getString(idColumn),
            cursor.getString(resolutionColumn),
            cursor.getString(titleColumn),
            path,
            cursor.getString(displayNameColumn),
            formattedDuration);
          folderItem.getVideos().add(item);
          // merge videos of the same folder into one entry
          int position = folders.indexOf(folderItem);
          if (position != -1) {
            VideoDirectory existingFolderItem = folders.get(position);
            existingFolderItem.getVideos().addAll(folderItem.getVideos());
          } else {
            folders.add(folderItem);
          }
        }
      }
      // The cursor is closed on both the normal and the exception path. closeQuietly ignores null
      // and logs failures to close.
      closeQuietly(cursor);
    } catch (Exception e) {
      closeQuietly(cursor);
      e.printStackTrace();
    }
    return folders;
  }

  private void closeQuietly(Cursor cursor) {
    try {
      if (cursor != null) {
        cursor.close();
      }
    } catch (final Exception e) {
      Log.e("tmessages", e.toString());
    }
  }
}
