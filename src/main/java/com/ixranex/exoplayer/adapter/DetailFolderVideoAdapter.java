/*
 * Shows VideoItem rows with a thumbnail, name and duration, built on BaseRecyclerAdapter and
 * BaseViewHolder, which supply activity, getItem, hasValidPosition and the bind flow through
 * createViewHolder and getLayoutId. A row tap goes to the VideoListener's onItemClick. The row's
 * menu button opens a popup with a details dialog or a delete confirmation. A confirmed delete
 * runs on a background thread that removes the file, passes the path to MediaScanner and then
 * calls onVideoDeleted from that same thread.
 */
package com.ixranex.exoplayer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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
import com.raltator.entity.VideoItem;
import com.raltator.video.ImageLoader;
import com.raltator.video.MediaScanner;

import java.io.File;
import java.util.List;

public class DetailFolderVideoAdapter extends BaseRecyclerAdapter<VideoItem> {

    /**
     * Set only by the constructor and called without null checks, so callers must pass a non-null
     * listener.
     */
    private VideoListener videoListener;


    /**
     * One object receives both item clicks and delete notifications.
     */
    public interface VideoListener extends OnItemClickListener<VideoItem> {
        void onVideoDeleted(final VideoItem item);
    }

    public DetailFolderVideoAdapter(Activity act, List<VideoItem> data, VideoListener listener) {
        super(act, data);
        this.videoListener = listener;
    }


    @Override
    public BaseViewHolder<VideoItem> createViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Raw BaseViewHolder type, so bind receives Object and casts it to VideoItem.
     */
    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.video_duration)
        TextView videoDuration;

        @BindView(R.id.textView)
        TextView title;

        @OnClick(R.id.menuBtn)
        public void onClick(View v) {
            // No popup opens when hasValidPosition reports no usable position.
            if(hasValidPosition()){
               final PopupMenu popup = new PopupMenu(activity, v);
                popup.inflate(R.menu.item_local_video_option);

                // The item is captured when the menu opens, so the chosen action applies to this
                // video even if the list changes before an entry is picked.
                final VideoItem video = getItem(getAdapterPosition());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item_detail:
                                showVideoDetails(activity, video);
                                return true;
                            case R.id.item_delete:
                                confirmDeleteVideo(activity, video);
                                return true;
                            default:
                                break;
                        }
                        // Ids not matched above are reported as unhandled.
                        return false;
                    }
                });
                popup.show();
            }
        }

        public ViewHolder(View item){
            super(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(hasValidPosition()) {
                        // The position comes from getAdapterPosition at click time, not from bind
                        // time, so it reflects later inserts and removals.
                        videoListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

        protected void bindVideo(VideoItem item) {
            ImageLoader.loadImage(activity, item.getThumbnailUrl(), imageView);
            title.setText(item.getDisplayName());
            videoDuration.setText(item.getDurationText());

        }

        @Override
        protected void bind(Object item) {
            // The cast fails if the adapter data holds anything but VideoItem.
            bindVideo((VideoItem) item);
        }
    }

    /**
     * The dialog is built first so its custom view exists to be filled before show.
     */
    @SuppressLint("SetTextI18n")
    private void showVideoDetails(final Activity activity, final VideoItem item) {
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.details)
                .customView(R.layout.dialog_video_detail, true)
                .positiveText(R.string.ok)
                .build();

        // Each lookup expects these ids in dialog_video_detail.
        TextView title = dialog.getCustomView().findViewById(R.id.title);
        TextView size = dialog.getCustomView().findViewById(R.id.size);
        TextView resolution = dialog.getCustomView().findViewById(R.id.resolution);
        TextView duration = dialog.getCustomView().findViewById(R.id.duration);
        TextView filePath = dialog.getCustomView().findViewById(R.id.filePath);

        title.setText(item.getDisplayName());
        resolution.setText(item.getResolution());
        duration.setText(item.getDurationText());
        // The file path is also used for the size below and for deletion.
        filePath.setText(item.getFilePath());
        // Integer division by 1048576 (1024×1024) truncates: a 5,000,000-byte file shows 4 MB,
        // anything under 1 MiB shows 0 MB, and a missing file has length 0 and also shows 0 MB.
        size.setText(new File(item.getFilePath()).length()/1048576 + " MB");

        dialog.show();

    }

    /**
     * Only the positive button starts deletion. Cancelling or the negative button leaves the file
     * alone.
     */
    private void confirmDeleteVideo(final Context context, final VideoItem item) {
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.delete_video))
                .cancelable(true)
                .content(item.getTitle())
                .positiveText(context.getString(R.string.yes))
                .negativeText(context.getString(R.string.no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // File I/O stays off the UI thread, so onVideoDeleted runs on this worker
                        // thread, and a listener that touches views must post back to the UI
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //remove file
                                if (!TextUtils.isEmpty(item.getFilePath())) {
                                    File file = new File(item.getFilePath());
                                    // The listener is notified only when the path is non-empty and
                                    // the file existed and was deleted. Otherwise the item stays in
                                    // the list with no feedback.
                                    if (file.exists() && file.delete()) {
                                        Logger.error("delete video in sdcard: " + item.getTitle());

                                        // Runs only after the file is gone, so MediaScanner gets
                                        // the path of a deleted file.
                                        MediaScanner.scanAndDeleteFile(context, item.getFilePath());
                                        videoListener.onVideoDeleted(item);
                                    }
                                }
                            }
                        }).start();

                    }
                })
                .show();
    }

    @Override
    public int getLayoutId() {
        // The layout for every row must contain imageView, video_duration, textView and menuBtn,
        // or binding throws.
        return R.layout.item_local_video;
    }
}
