/*
 * Shows VideoDirectory rows with a cover thumbnail, folder name and video count. Row taps and
 * confirmed deletes from each row's popup menu both go to a FolderListener. The adapter removes
 * nothing itself and leaves the deletion to onFolderDeleted. The listener is not a constructor
 * argument, so setListener must run before any row is tapped.
 */
package com.ixranex.exoplayer.adapter;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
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
import com.ixranex.exoplayer.model.VideoDirectory;
import com.ixranex.playtube.player.R;
import com.raltator.video.ImageLoader;

import java.util.List;

public class FolderVideoAdapter extends BaseRecyclerAdapter<VideoDirectory> {


    public interface FolderListener extends OnItemClickListener<VideoDirectory> {
        void onFolderDeleted(final VideoDirectory folder);
    }

    /**
     * Null until setListener runs. Both click handlers call it without a check.
     */
    private FolderListener folderListener;

    /**
     * Takes no listener, so setListener must follow before any interaction.
     */
    public FolderVideoAdapter(Activity act, List<VideoDirectory> data) {
        super(act, data);
    }
    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.folderName)
        TextView folderName;

        @BindView(R.id.videoNumber)
        TextView videoNumber;

        @OnClick(R.id.menuBtn)
        public void onClick(View v) {
            if (hasValidPosition()) {
                final PopupMenu popup = new PopupMenu(activity, v);
                popup.inflate(R.menu.item_folder_video_option);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item_delete:
                                // Read when delete is picked and captured by the dialog callback,
                                // so the confirmation acts on the folder named in its message.
                                final VideoDirectory folder = getItem(getAdapterPosition());
                                new MaterialDialog.Builder(activity)
                                        .cancelable(true)
                                        .content(activity.getString(R.string.delete_folder) + "\n" +
                                                folder.getFolderName() + "?")
                                        .positiveText(activity.getString(R.string.yes))
                                        .negativeText(activity.getString(R.string.no))
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                                // Only the positive button reaches here. Removing
                                                // the folder and its rows is up to the listener.
                                                folderListener.onFolderDeleted(folder);
                                            }
                                        })
                                        .show();
                                break;
                        }
                        // Every menu entry is reported as handled, including ids the switch does
                        // not match.
                        return true;
                    }
                });
                popup.show();
            }
        }

        public ViewHolder(View item) {
            super(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasValidPosition()) {
                        // The position is taken at click time through getAdapterPosition, matching
                        // the current list.
                        folderListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

        protected void bindFolder(VideoDirectory videoDirectory) {
            folderName.setText(videoDirectory.getFolderName());
            // The count is the size of the folder's video list at bind time and changes only when
            // the row is rebound.
            videoNumber.setText(String.valueOf(videoDirectory.getVideos().size()));
            ImageLoader.loadImage(activity, videoDirectory.getCoverVideoPath(), imageView);
        }

        @Override
        protected void bind(Object item) {
            bindFolder((VideoDirectory) item);
        }
    }

    @Override
    public BaseViewHolder<VideoDirectory> createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_folder_video;
    }

    /**
     * Can be called after holders exist, because holders read folderListener from the adapter on
     * each click rather than capturing it.
     */
    public void setListener(FolderListener listener) {
        this.folderListener = listener;
    }
}
