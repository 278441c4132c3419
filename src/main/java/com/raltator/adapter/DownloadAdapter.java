/*
 * Shows download records in a list and acts on them. Each row binds one DownloadItem, choosing its
 * title, type icon, size colour and progress views from the item's fields, and passes row taps to
 * the listener given to the constructor. A per-row popup either hands the item to
 * DownloadHelper.startDownload or asks before deleting it. After confirmation, deleteVideo works
 * on a background thread: it removes the database record and broadcasts a reload. It then deletes
 * either the stored file and its media entry, or the task's temporary file after pausing the task.
 */
package com.raltator.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.astech.base.adapter.BaseRecyclerAdapter;
import com.astech.base.adapter.BaseViewHolder;
import com.astech.base.adapter.OnItemClickListener;
import com.astech.core.utils.Logger;
import com.ixranex.playtube.player.R;
import com.liulishuo.filedownloader.FileDownloader;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;
import com.raltator.download.DatabaseManager;
import com.raltator.download.DownloadHelper;
import com.raltator.entity.DownloadItem;
import com.raltator.video.FormatUtils;
import com.raltator.video.ImageLoader;

import java.io.File;
import java.util.List;

public class DownloadAdapter extends BaseRecyclerAdapter<DownloadItem> {
    /**
     * Receives taps on the whole row as adapter position plus item; the menu button is handled
     * separately by ViewHolder.onClick.
     */
    private OnItemClickListener<DownloadItem> clickListener;

    public DownloadAdapter(Activity context, List<DownloadItem> data, OnItemClickListener<DownloadItem> onItemClickListener) {
        super(context, data);
        this.clickListener = onItemClickListener;
    }

    @Override
    public BaseViewHolder<DownloadItem> createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_download;
    }

    /**
     * Holds the views of one row. The fields are filled by DownloadAdapter$ViewHolder_ViewBinding
     * and read by bind, so each id listed here must exist in item_download.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.textView)
        TextView title;
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.video_duration)
        TextView videoDuration;
        @BindView(R.id.channelName)
        TextView channelName;
        @BindView(R.id.percentText)
        TextView percentText;
        @BindView(R.id.percentProgressBar)
        ProgressBar percentProgressBar;
        @BindView(R.id.fileSize)
        TextView fileSize;
        @BindView(R.id.itemType)
        IconicsImageView itemType;

        /**
         * Entry point from the untyped base class; the cast throws ClassCastException if the list
         * holds anything other than a DownloadItem.
         */
        @Override
        protected void bind(Object item) {
            bind((DownloadItem) item);
        }

        /**
         * The whole row is clickable, but the menu button has its own listener, so a tap on the
         * button opens the popup instead of reaching this one.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() can be NO_POSITION (-1) while the row is being removed
                    // or re-laid out; such a click is ignored, as in the other adapters.
                    if (hasValidPosition()) {
                        clickListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

        protected void bind(DownloadItem item) {
            // The image source passed to the loader is the item's description value, not its title
            // or file name.
            ImageLoader.loadImage(context, item.getDescription(), imageView);
            String title = item.getTitle();
            // A non-empty file name replaces the video title, so a download is listed under the
            // name of its file.
            if (!TextUtils.isEmpty(item.getFileName())) {
                title = item.getFileName();
            }
            this.title.setText(title);
            channelName.setText(item.getUploader());
            videoDuration.setText(item.getDurationText());
            // The file size is formatted as a byte count.
            fileSize.setText(FormatUtils.formatFileSize(item.getFileSize()));

            // Mode 0 gets the video-library icon in main_color, and any other mode gets the music
            // icon in green_400. The size text takes the same colour as the icon, and both
            // branches set every colour, so a recycled row never keeps the previous item's colour.
            if (item.getMode() == 0) {
                itemType.getIcon().icon(GoogleMaterial.Icon.gmd_video_library);
                itemType.getIcon().colorRes(R.color.main_color);
                fileSize.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            } else {
                itemType.getIcon().icon(GoogleMaterial.Icon.gmd_library_music);
                itemType.getIcon().colorRes(R.color.green_400);
                fileSize.setTextColor(ContextCompat.getColor(context, R.color.green_400));
            }

            // Progress views follow the download status code
            switch (item.getStatus()) {
                // Statuses 0 and 3 hide both progress views. A status outside 0 to 5 changes
                // neither view, so they keep whatever the last item bound to this recycled row
                // left in them.
                case 0:
                    percentProgressBar.setVisibility(View.GONE);
                    percentText.setVisibility(View.GONE);
                    break;
                // Status 1 shows an empty bar with the loading label. The text colour is set back
                // to black here because statuses 4 and 5 leave it red on a reused row.
                case 1:
                    percentProgressBar.setProgress(0);
                    percentProgressBar.setVisibility(View.VISIBLE);
                    percentText.setText(context.getString(R.string.loading));
                    percentText.setTextColor(Color.BLACK);
                    percentText.setVisibility(View.VISIBLE);
                    break;
                // Status 2 reads the percentage from getProgressPercent(); for example 42 sets the
                // bar to 42 and the label to "42%".
                case 2:
                    percentProgressBar.setProgress(item.getProgressPercent());
                    percentProgressBar.setVisibility(View.VISIBLE);
                    percentText.setText(item.getProgressPercent() + "%");
                    percentText.setTextColor(Color.BLACK);
                    percentText.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    percentProgressBar.setVisibility(View.GONE);
                    percentText.setVisibility(View.GONE);
                    break;
                // Statuses 4 and 5 share one branch: the bar is reset to 0 and hidden, and only
                // the red failed label stays visible.
                case 4:
                case 5:
                    percentProgressBar.setProgress(0);
                    percentProgressBar.setVisibility(View.GONE);
                    percentText.setTextColor(Color.RED);
                    percentText.setText(context.getString(R.string.failed));
                    percentText.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * The item is read once, when the popup opens, and both menu actions work on that captured
         * item even if the list changes while the menu is showing.
         */
        @OnClick(R.id.menuBtn)
        public void onClick(final View v) {
            PopupMenu popupMenu = new PopupMenu(context, v);
            popupMenu.inflate(R.menu.item_download_option);
            final DownloadItem downloadItem = getItem(getAdapterPosition());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Returning true marks the click as handled; any other menu id returns false,
                    // so the click is left to the menu's default handling.
                    switch (item.getItemId()) {
                        case R.id.item_download:
                            DownloadHelper.startDownload(context, downloadItem);
                            return true;
                        case R.id.item_delete:
                            deleteVideo(context, downloadItem);
                            return true;
                        default:
                            return false;
                    }
                }
            });
            popupMenu.show();
        }

    }

    /**
     * Nothing changes until the positive button is pressed; cancelling or choosing No leaves the
     * record and file alone. The message is the confirmation text followed by the item's title on
     * a new line.
     */
    public void deleteVideo(final Context context, final DownloadItem item) {
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.delete))
                .cancelable(true)
                .content(context.getString(R.string.delete_video_confirm_message) + "\n" + item.getTitle())
                .positiveText(context.getString(R.string.yes))
                .negativeText(context.getString(R.string.no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // Database and file work run on a new plain thread, so the dialog callback
                        // returns at once and the main thread does no disk I/O.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The record is removed and the reload broadcast is sent before
                                // any file work. A receiver of ACTION_RELOAD_DOWNLOAD_VIDEO may
                                // therefore reload the list while the file still exists.
                                DatabaseManager.getInstance(context).getDaoSession().getDownloadItemDao().delete(item);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_RELOAD_DOWNLOAD_VIDEO"));

                                // Finished downloads: remove the file and its media store entry
                                if (item.getStatus() == 3) {
                                    File file = new File(item.getLocalPath());
                                    // If the path no longer exists, both the delete and the media
                                    // scan are skipped.
                                    if (file.exists()) {
                                        file.delete();
                                        Logger.d("delete video in sdcard: " + item.getTitle());

                                        // Scanning the deleted path makes the completion callback
                                        // receive the uri that the media store holds for it, and
                                        // that row is then deleted through the content resolver.
                                        // Any exception there is caught and printed, leaving the
                                        // media entry in place.
                                        MediaScannerConnection.scanFile(context,
                                                new String[]{item.getLocalPath()},
                                                null,
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {
                                                        try {
                                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                                            context.getContentResolver().delete(uri, null, null);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                    }
                                } else {
                                    // Unfinished downloads: stop the task and remove its temporary file
                                    FileDownloader.getImpl().pause(item.getDownloadTaskId());
                                    // FileDownloadUtils.getTempPath derives the in-progress file
                                    // path from the final local path, so the paused task's partial
                                    // file is the one removed.
                                    String tmpFile = com.liulishuo.filedownloader.util.FileDownloadUtils.getTempPath(item.getLocalPath());
                                    new File(tmpFile).delete();
                                    // After pausing and removing the partial file, status 6 is
                                    // broadcast for this item through DownloadHelper.
                                    DownloadHelper.broadcastStatus(context, item, 6);
                                }
                            }
                        }).start();
                    }
                })
                .show();
    }

}
