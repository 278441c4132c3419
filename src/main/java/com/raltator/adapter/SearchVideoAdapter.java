/*
 * Shows search results in a recycler view, each row with thumbnail, title, channel, view count,
 * publish date and duration. A row tap goes to the listener passed in. The menu button opens a
 * popup whose two entries hand the video to PlaylistHelper or DownloadHelper. createViewHolder
 * makes the holders, and bind fills them by casting each item to VideoItem.
 */
package com.raltator.adapter;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.astech.base.adapter.BaseRecyclerAdapter;
import com.astech.base.adapter.BaseViewHolder;
import com.astech.base.adapter.OnItemClickListener;
import com.ixranex.playtube.player.R;
import com.raltator.download.DownloadHelper;
import com.raltator.download.PlaylistHelper;
import com.raltator.entity.VideoItem;
import com.raltator.video.ImageLoader;
import com.raltator.video.VideoCategories;

import java.util.List;

public class SearchVideoAdapter extends BaseRecyclerAdapter<VideoItem> {

    private OnItemClickListener<VideoItem> listener;

    public SearchVideoAdapter(Activity context, List<VideoItem> dataSource, OnItemClickListener<VideoItem> listener) {
        super(context, dataSource);
        this.listener = listener;
    }

    @Override
    public BaseViewHolder<VideoItem> createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hot_video;
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.textView)
        TextView title;

        @BindView(R.id.channelName)
        TextView channelName;

        @BindView(R.id.video_duration)
        TextView durationTextView;

        @BindView(R.id.publishDate)
        TextView publishDate;

        @BindView(R.id.viewCount)
        TextView viewCount;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hasValidPosition()) {
                        listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

        protected void bindVideo(VideoItem video) {
            ImageLoader.loadImage(activity, video.getThumbnailUrl(), imageView);
            title.setText(video.getTitle());
            channelName.setText(video.getUploader());
            // The count goes through the shared VideoCategories.NUMBER_FORMAT, then a space and
            // the localized views string are appended.
            viewCount.setText(VideoCategories.NUMBER_FORMAT.format(video.getViewCount()) + " " + activity.getString(R.string.views));
            publishDate.setText(video.getPublishDate());
            durationTextView.setText(video.getDurationText());
        }

        /**
         * Reached through the binding's debouncing listener with the menu button as view, which
         * becomes the popup's anchor.
         */
        @OnClick(R.id.menuBtn)
        public void onClick(View view)
        {
            // A tap on a row with no valid position, such as one being removed, opens no menu.
            if (!hasValidPosition()) {
                return;
            }
            // The item is looked up when the menu opens, so a list changed meanwhile does not
            // change which video the action takes.
            final VideoItem video = getItem(getAdapterPosition());
            // A new popup is built on each tap, so no menu state carries over between rows.
            PopupMenu popupMenu = new PopupMenu(activity, view);
            popupMenu.inflate(R.menu.item_search_option);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Both entries return true once handled. Unknown ids return false, leaving the
                    // click unhandled.
                    switch (item.getItemId())
                    {
                        case R.id.item_add_playlist:
                            PlaylistHelper.showPlaylistDialog(activity, video);
                            return true;
                        case R.id.item_download:
                            DownloadHelper.showFormatDialog(activity, video);
                            return true;
                    }

                    return false;
                }
            });
            popupMenu.show();
        }

        @Override
        protected void bind(Object o) {
            // Items arrive as Object through the raw holder type, and anything but a VideoItem
            // fails this cast.
            bindVideo((VideoItem) o);
        }
    }
}
