/*
 * Shows saved playlists in a list, each row with its name, a video count and a popup menu for
 * delete or rename. The constructor fetches two DAOs from the shared database session, and both
 * the holder and the outer adapter use them. Counting and deletion run on new background threads
 * and hand results back through runOnUiThread, while rename writes on the UI thread. The holder
 * keeps the playlist it currently shows, so late count results and menu actions are checked
 * against or applied to the row's current item.
 */
package com.raltator.adapter;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.astech.base.adapter.BaseListAdapter;
import com.astech.core.utils.KeyboardUtils;
import com.ixranex.playtube.player.R;
import com.raltator.download.DatabaseManager;
import com.raltator.entity.Playlist;
import com.raltator.entity.PlaylistDao;
import com.raltator.entity.VideoPlaylistDao;

import java.util.List;

public class PlaylistAdapter extends BaseListAdapter<Playlist> {

    private PlaylistDao playlistDao;
    private VideoPlaylistDao videoPlaylistDao;

    public PlaylistAdapter(Activity context, List<Playlist> dataSource) {
        super(context, R.layout.item_playlist, dataSource);

        // The link DAO serves both the per-row count query and the cleanup of a deleted playlist's
        // links, matching on playlistId each time.
        videoPlaylistDao = DatabaseManager.getInstance(context).getDaoSession().getVideoPlaylistDao();
        playlistDao = DatabaseManager.getInstance(context).getDaoSession().getPlaylistDao();
    }

    @Override
    protected BaseListAdapter.ViewHolder createViewHolder() {
        return new MyViewHolder();
    }

    /**
     * Asks for confirmation first. On yes, a background thread deletes the playlist and then its
     * video links, and only after both finish does the item leave the adapter, on the UI thread
     * where views may be touched.
     */
    private void deletePlaylist(final Playlist playlist) {
        new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.delete) + " " + playlist.getName())
                .content(activity.getString(R.string.delete_playlist))
                .positiveText(activity.getString(R.string.yes))
                .negativeText(activity.getString(R.string.no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                playlistDao.delete(playlist);
                                deleteVideosOfPlaylist(playlist.getId());
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // remove takes the same Playlist object the menu passed
                                        // in, and notifyDataSetChanged then redraws the shortened
                                        // list.
                                        remove(playlist);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }).start();
                    }
                })
                .show();
    }

    // Removes every video link that belongs to the given playlist
    private void deleteVideosOfPlaylist(long playlistId) {
        // One bulk delete statement, which leaves any link entities the session has already loaded
        // in its cache untouched.
        videoPlaylistDao
                .queryBuilder()
                .where(VideoPlaylistDao.Properties.playlistId.eq(playlistId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Holds one row's views, bound by ButterKnife in bindView, together with the playlist the row
     * currently shows.
     */
    protected class MyViewHolder implements BaseListAdapter.ViewHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.number_of_video)
        TextView numberOfVideo;

        @BindView(R.id.popup_button)
        View popupButton;

        @Override
        public void bindView(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Set by bindItem and read at tap time by the popup menu, so delete and rename act on
         * whatever the row shows at that moment.
         */
        private Playlist playlist;

        @Override
        public void bindItem(int position) {
            playlist = getItem(position);
            // numberOfVideo is not reset here, so a reused row keeps its previous count text until
            // the new count arrives.
            title.setText(playlist.getName());

            // A new thread per bind; if the row is reused before it finishes, its count is
            // dropped, since the row shows another playlist by then.
            final Playlist countedPlaylist = playlist;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Counts the videos linked to this playlist
                    final long count = videoPlaylistDao
                            .queryBuilder()
                            .where(VideoPlaylistDao.Properties.playlistId.eq(countedPlaylist.getId()))
                            .count();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (playlist == countedPlaylist) {
                                // Zero and one both read as singular: a count of 0 shows "0
                                // video", 1 shows "1 video" and 2 shows "2 videos".
                                numberOfVideo.setText(count + " " +
                                        (count == 0 || count == 1 ? "video" : "videos"));
                            }
                        }
                    });
                }
            }).start();
        }

        /**
         * Reached through the binding's debouncing listener. A fresh menu is built on each tap and
         * anchored to the button.
         */
        @OnClick(R.id.popup_button)
        protected void showPopupMenu()
        {
            PopupMenu popupMenu = new PopupMenu(PlaylistAdapter.this.getContext(), popupButton);
            popupMenu.inflate(R.menu.menu_playlist_item);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Handled entries return true. Any other id falls through to false, leaving
                    // the menu item unhandled.
                    switch (item.getItemId()) {
                        case R.id.item_delete:
                            deletePlaylist(playlist);
                            return true;
                        case R.id.rename:
                            showRenameDialog(playlist);
                            return true;
                    }
                    return false;
                }
            });
            popupMenu.show();
        }

        /**
         * A field rather than a local, because the positive callback is built before the lookup
         * below assigns it. It points at the field of the rename dialog this row opened most
         * recently.
         */
        EditText renameEditText;

        /**
         * Builds the dialog first so its custom view and positive button exist. It then pre-fills
         * the current name and keeps OK off until an edit leaves non-blank text.
         */
        private void showRenameDialog(final Playlist playlist)
        {
            MaterialDialog renameDialog = new MaterialDialog.Builder(PlaylistAdapter.this.activity)
                    .title(R.string.rename)
                    .customView(R.layout.layout_create_new_playlist, true)
                    .positiveText(R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            // Trimmed before the check, so "  Road  " is saved as "Road", and text
                            // of only spaces saves nothing.
                            String newPlaylistName = renameEditText.getEditableText().toString().trim();
                            if(!TextUtils.isEmpty(newPlaylistName)) {
                                KeyboardUtils.hideKeyboard(PlaylistAdapter.this.activity);
                                playlist.setName(newPlaylistName);
                                // The playlist object is changed in place and then written back.
                                // notifyDataSetChanged redraws the row with the new name.
                                playlistDao.update(playlist);
                                notifyDataSetChanged();
                            }
                        }
                    })
                    .build();

            final View positiveButton = renameDialog.getActionButton(DialogAction.POSITIVE);
            renameEditText = renameDialog.getCustomView().findViewById(R.id.create_playlist_editText);
            renameEditText.setText(playlist.getName());
            // Added after the pre-fill so that setText does not run it. Only the user's edits
            // toggle the button.
            renameEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // For example, "  " trims to length 0 and disables OK, while "a" enables it.
                    positiveButton.setEnabled(charSequence.toString().trim().length() > 0);
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            renameDialog.show();
            // Set after show, so OK stays disabled until the first edit even though the pre-filled
            // name is not blank.
            positiveButton.setEnabled(false);
        }
    }
}
