/*
 * Stores watch history and playlist membership through the shared greenDAO session. recordHistory
 * and addToNewPlaylist write on a new background thread, while showPlaylistDialog loads playlists
 * and inserts entries on the caller's thread. After a write, recordHistory always broadcasts
 * ACTION_RELOAD_HISTORY, and the playlist paths broadcast ACTION_RELOAD_PLAYLIST when they insert
 * an entry. Choosing the extra last entry of the playlist dialog opens a second dialog that
 * creates a playlist and adds the video to it.
 */
package com.raltator.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.astech.util.CollectionUtils;
import com.ixranex.playtube.player.R;
import com.raltator.entity.Playlist;
import com.raltator.entity.PlaylistDao;
import com.raltator.entity.PlaylistEntry;
import com.raltator.entity.VideoItem;
import com.raltator.entity.VideoItemDao;
import com.raltator.entity.VideoPlaylistDao;

import java.util.ArrayList;
import java.util.List;

public class PlaylistHelper {

    public static void recordHistory(Context context, VideoItem item) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoItemDao videoDao = DatabaseManager.getInstance(context).getDaoSession().getVideoItemDao();
                // The watch time is stamped just before saving; insertOrReplace replaces a row
                // with the same primary key instead of failing on it.
                item.setWatchedAt(System.currentTimeMillis());
                videoDao.insertOrReplace(item);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_RELOAD_HISTORY"));
            }
        }).start();
    }

    // Show add-to-playlist dialog
    public static void showPlaylistDialog(final Activity activity, final VideoItem item) {
        // A null or empty result is swapped for a new list so the extra entry can still be
        // appended.
        List<Playlist> playlists = DatabaseManager.getInstance(activity).getDaoSession().getPlaylistDao().loadAll();
        if (CollectionUtils.isEmpty(playlists)) {
            playlists = new ArrayList<>();
        }

        // The last entry opens the new playlist dialog
        playlists.add(new Playlist(-1L, "New Playlist"));
        final VideoPlaylistDao videoPlaylistDao = DatabaseManager.getInstance(activity).getDaoSession().getVideoPlaylistDao();
        final List<Playlist> finalPlaylists = playlists;
        new MaterialDialog.Builder(activity)
                .title(R.string.add_to)
                .items(playlists)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The last position is the New Playlist entry appended above; for example,
                        // with two stored playlists the list has three items and position 2 opens
                        // the creation dialog.
                        if (position == finalPlaylists.size() - 1) {
                            dialog.dismiss();
                            showNewPlaylistDialog(activity, item);
                        } else if (position != -1) {
                            Playlist playlist = finalPlaylists.get(position);
                            PlaylistEntry playlistEntry = new PlaylistEntry();
                            playlistEntry.setPlaylistId(playlist.getId());

                            playlistEntry.setVideoId(item.getVideoId());
                            // Inserts only when no entry exists for this playlist and video, so
                            // adding a video twice does nothing and shows no toast.
                            if (videoPlaylistDao.queryBuilder()
                                    .where(VideoPlaylistDao.Properties.playlistId.eq(playlistEntry.getPlaylistId()),
                                            VideoPlaylistDao.Properties.videoId.eq(item.getVideoId()))
                                    .count() == 0) {
                                videoPlaylistDao.insert(playlistEntry);
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_RELOAD_PLAYLIST"));
                                Toast.makeText(activity, "Add to playlist successfully", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            return false;
                        }

                        // Returning true accepts the choice in the single-choice list.
                        return true;
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .show();
    }

    // Show create playlist dialog
    private static void showNewPlaylistDialog(final Activity activity, final VideoItem item) {
        new MaterialDialog.Builder(activity)
                .title(R.string.new_playlist)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(R.string.add_new_playlist_hint, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Trimmed, so a title made only of spaces counts as empty and creates
                        // nothing.
                        String playlistTitle = input.toString().trim();
                        if (!TextUtils.isEmpty(playlistTitle)) {
                            addToNewPlaylist(activity, playlistTitle, item);
                            // The toast appears at once, before the background thread in
                            // addToNewPlaylist has inserted anything.
                            Toast.makeText(activity, "Add to playlist successfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).positiveText(R.string.ok).negativeText(android.R.string.cancel).build().show();

    }

    private static void addToNewPlaylist(final Activity activity, final String playlistTitle, final VideoItem item) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlaylistDao playlistDao = DatabaseManager.getInstance(activity).getDaoSession().getPlaylistDao();
                VideoPlaylistDao videoPlaylistDao = DatabaseManager.getInstance(activity).getDaoSession().getVideoPlaylistDao();
                Playlist playlist = new Playlist();
                playlist.setName(playlistTitle);
                // insert returns the new row id, which links the entry to the playlist just
                // created.
                long playlistId = playlistDao.insert(playlist);

                PlaylistEntry entry = new PlaylistEntry();
                entry.setVideoId(item.getVideoId());
                entry.setPlaylistId(playlistId);

                videoPlaylistDao.insert(entry);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_RELOAD_PLAYLIST"));
            }
        }).start();
    }


}
