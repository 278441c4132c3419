/*
 * Lists stored VideoItem records with their thumbnail, title, uploader, view count, date and
 * optional duration, and passes row taps to the listener given to the constructor. A popup on each
 * row can remove one video, clear every record after a confirmation dialog, or open
 * PlaylistHelper's playlist dialog for that video. Each removal changes the adapter's list first,
 * on the calling thread. The VideoItem table is then changed on a new background thread through a
 * DAO taken once in the constructor.
 */
package com.raltator.adapter;

import android.app.Activity;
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
import com.ixranex.playtube.player.R;
import com.raltator.download.DatabaseManager;
import com.raltator.download.PlaylistHelper;
import com.raltator.entity.VideoItem;
import com.raltator.entity.VideoItemDao;
import com.raltator.video.ImageLoader;
import com.raltator.video.VideoCategories;

import java.util.List;

public class HistoryAdapter extends BaseRecyclerAdapter<VideoItem> {

    private OnItemClickListener<VideoItem> clickListener;
    /**
     * Taken once from the shared database session and used from background threads by both
     * deleteItem and clearHistory.
     */
    private VideoItemDao dao;

    public HistoryAdapter(Activity context, List<VideoItem> data, OnItemClickListener<VideoItem> clickListener) {
        super(context, data);
        this.dao = DatabaseManager.getInstance(context).getDaoSession().getVideoItemDao();
        this.clickListener = clickListener;
    }


    @Override
    public BaseViewHolder<VideoItem> createViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_history;
    }

    /**
     * Fields are filled by HistoryAdapter$MyViewHolder_ViewBinding, so every id listed here must
     * exist in item_history.
     */
    protected class MyViewHolder extends BaseViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.textView)
        TextView title;
        @BindView(R.id.channelName)
        TextView channelName;
        @BindView(R.id.video_dutation_text)
        TextView durationTextView;
        @BindView(R.id.video_duration)
        View durationLayout;
        @BindView(R.id.publishDate)
        TextView publishDate;
        @BindView(R.id.viewCount)
        TextView viewCount;
        @BindView(R.id.popup_button)
        View popupButton;

        @Override
        protected void bind(Object item) {
            bind((VideoItem) item);
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click during removal is ignored, so getItem never gets position -1.
                    if (hasValidPosition()) {
                        clickListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

        protected void bind(VideoItem item) {
            ImageLoader.loadImage(context, item.getThumbnailUrl(), imageView);
            title.setText(item.getTitle());
            channelName.setText(item.getUploader());
            // The count is formatted with VideoCategories.NUMBER_FORMAT and joined to the
            // localized views label with a single space.
            viewCount.setText(VideoCategories.NUMBER_FORMAT.format(item.getViewCount()) + " " + context.getString(R.string.views));
            publishDate.setText(item.getPublishDate());
            String durationText = item.getDurationText();
            // A null or empty duration hides the whole container. The VISIBLE branch is needed
            // because a recycled row may have hidden it for an earlier item.
            if (TextUtils.isEmpty(durationText)) {
                durationLayout.setVisibility(View.GONE);
            } else {
                durationLayout.setVisibility(View.VISIBLE);
                durationTextView.setText(durationText);
            }
        }

        @OnClick(R.id.popup_button)
        protected void showPopupMenu() {
            // No menu opens for a row without a valid adapter position, such as one being removed,
            // so getItem never receives -1.
            if (!hasValidPosition()) {
                return;
            }
            // The item is resolved when the menu opens, so a list reloaded meanwhile does not
            // change which video the action takes.
            final VideoItem video = getItem(getAdapterPosition());
            PopupMenu popupMenu = new PopupMenu(context, popupButton);
            popupMenu.inflate(R.menu.menu_history_item);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.item_delete:
                            deleteItem(video);
                            return true;
                        // Clearing everything asks for confirmation first, while deleting a single
                        // item does not.
                        case R.id.item_delete_all:
                            new MaterialDialog.Builder(context)
                                    .title(context.getString(R.string.clear_all_history))
                                    .content(context.getString(R.string.delete_playlist))
                                    .positiveText(context.getString(R.string.yes))
                                    .negativeText(context.getString(R.string.no))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            clearHistory();
                                        }
                                    })
                                    .show();
                            return true;
                        case R.id.item_add_playlist:
                            PlaylistHelper.showPlaylistDialog(context, video);
                            return true;
                    }
                    // Ids not handled above return false, so the click is not consumed.
                    return false;
                }
            });
            popupMenu.show();
        }

        /**
         * removeItem runs first, on the calling thread, and dao.delete follows on a new thread.
         * The row therefore leaves the list before the record leaves the database.
         */
        private void deleteItem(final VideoItem item) {
            removeItem(item);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dao.delete(item);
                }
            }).start();

        }

        /**
         * clearItems runs first, on the calling thread. dao.deleteAll then empties the entire
         * VideoItem table on a new thread, not only the records loaded into this adapter.
         */
        private void clearHistory() {
            clearItems();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dao.deleteAll();
                }
            }).start();
        }
    }
}
