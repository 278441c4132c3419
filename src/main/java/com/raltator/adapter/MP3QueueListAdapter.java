/*
 * Shows a queue of MediaItem tracks and highlights one of them. selectedPosition starts at -1, and
 * setSelectedPosition stores a new index and then redraws every row. Each bind compares its own
 * adapter position with that index: the matching row is coloured main_color, and other rows get a
 * white title with grey duration text and icon. Row taps go to the listener given to the
 * constructor.
 */
package com.raltator.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.astech.base.adapter.BaseRecyclerAdapter;
import com.astech.base.adapter.BaseViewHolder;
import com.astech.base.adapter.OnItemClickListener;
import com.ixranex.playtube.player.R;
import com.mikepenz.iconics.view.IconicsImageView;
import com.raltator.entity.MediaItem;
import com.raltator.video.DurationUtils;
import com.raltator.video.ImageLoader;

import java.util.List;

public class MP3QueueListAdapter extends BaseRecyclerAdapter<MediaItem> {

    private OnItemClickListener<MediaItem> clickListener;

    private int selectedPosition = -1;

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.trackImage)
        ImageView trackImage;
        @BindView(R.id.songName)
        TextView songName;
        @BindView(R.id.durationTextView)
        TextView durationTextView;
        @BindView(R.id.durationIcon)
        IconicsImageView durationIcon;

        @Override
        public void bind(Object item) {
            bind((MediaItem) item);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasValidPosition()) {
                        clickListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

        public void bind(MediaItem item) {
            // A null item returns early and leaves the row showing whatever it was last bound to.
            if (item == null) return;
            songName.setText(item.getTitle());
            ImageLoader.loadCroppedImage(context, item.getCoverUrl(), trackImage);
            // The duration is passed in milliseconds, and DurationUtils turns it into the shown
            // text.
            durationTextView.setText(DurationUtils.formatDuration(item.getDurationMillis()));
            // Both branches set all three colours, because a recycled row may still carry the
            // highlight from an earlier position.
            if (getAdapterPosition() == getSelectedPosition()) {
                songName.setTextColor(ContextCompat.getColor(context, R.color.main_color));
                durationTextView.setTextColor(ContextCompat.getColor(context, R.color.main_color));
                durationIcon.getIcon().color(ContextCompat.getColor(context, R.color.main_color));
            } else {
                songName.setTextColor(ContextCompat.getColor(context, R.color.white));
                durationTextView.setTextColor(ContextCompat.getColor(context, R.color.grey_400));
                durationIcon.getIcon().color(ContextCompat.getColor(context, R.color.grey_400));
            }
        }
    }


    public MP3QueueListAdapter(Activity context, List<MediaItem> data, OnItemClickListener<MediaItem> clickListener) {
        super(context, data);
        this.clickListener = clickListener;
    }

    @Override
    public BaseViewHolder<MediaItem> createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * notifyDataSetChanged rebinds every row, so both the old and the new highlighted row are
     * recoloured; passing the current value still triggers a full redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mp3_queue_track;
    }
}
