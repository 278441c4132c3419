/*
 * Shows related videos in a recycler view, each row with title, thumbnail, uploader and duration.
 * Row taps go to the listener given at construction, together with the row's position and its
 * item. createViewHolder makes the holders, getLayoutId names their row layout, and bind casts
 * each item to VideoItem before filling the views.
 */
package com.raltator.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.astech.base.adapter.BaseRecyclerAdapter;
import com.astech.base.adapter.BaseViewHolder;
import com.astech.base.adapter.OnItemClickListener;
import com.ixranex.playtube.player.R;
import com.raltator.entity.VideoItem;
import com.raltator.video.ImageLoader;

import java.util.List;

public class RelatedVideoAdapter extends BaseRecyclerAdapter<VideoItem> {

    /**
     * Fixed at construction and never replaced, so every row tap reaches the same listener.
     */
    private OnItemClickListener<VideoItem> listener;

    public RelatedVideoAdapter(Activity context, List<VideoItem> dataSource, OnItemClickListener<VideoItem> listener) {
        super(context, dataSource);
        this.listener = listener;
    }

    @Override
    public BaseViewHolder<VideoItem> createViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_related_video;
    }

    class MyViewHolder extends BaseViewHolder {
        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.publisher)
        TextView publisher;

        @BindView(R.id.video_dutation_text)
        TextView durationTextView;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on a row that has no valid adapter position, such as one leaving the
                    // list, are ignored, so getItem never receives that position.
                    if (hasValidPosition()) {
                        listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

        protected void bindVideo(VideoItem entry) {
            title.setText(entry.getTitle());
            ImageLoader.loadImage(activity, entry.getThumbnailUrl(), imageView);
            publisher.setText(entry.getUploader());
            durationTextView.setText(entry.getDurationText());
        }

        @Override
        protected void bind(Object o) {
            // The holder is raw-typed, so items arrive as Object, and anything but a VideoItem
            // fails this cast.
            bindVideo((VideoItem) o);
        }
    }
}
