/*
 * Lists VideoItem records as cards and marks one chosen position with a cyan_100 background,
 * leaving the others white. setSelectedPosition only stores the index without notifying the
 * adapter, so a row shows the new state only when it is next bound. Row taps go to the listener
 * given to the constructor, and only when the row has a valid position.
 */
package com.raltator.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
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

public class PlayingListAdapter extends BaseRecyclerAdapter<VideoItem> {

    private OnItemClickListener<VideoItem> clickListener;

    public PlayingListAdapter(Activity context, List<VideoItem> data, OnItemClickListener<VideoItem> clickListener) {
        super(context, data);
        this.clickListener = clickListener;
    }

    @Override
    public BaseViewHolder<VideoItem> createViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    /**
     * Fields come from PlayingListAdapter$MyViewHolder_ViewBinding, so each id must exist in
     * item_related_video.
     */
    class MyViewHolder extends BaseViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.publisher)
        TextView publisher;
        @BindView(R.id.video_dutation_text)
        TextView durationTextView;
        @BindView(R.id.card_view)
        CardView cardView;

        @Override
        protected void bind(Object item) {
            bind((VideoItem) item);
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(hasValidPosition()) {
                        clickListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

        protected void bind(VideoItem item) {
            // A null item leaves the previous text, image and card colour in place.
            if (item == null) return;

            title.setText(item.getTitle());
            ImageLoader.loadImage(context, item.getThumbnailUrl(), imageView);
            publisher.setText(item.getUploader());
            durationTextView.setText(item.getDurationText());

            // With selectedPosition at 2, only the row at adapter position 2 turns cyan. The -1
            // check keeps a row whose position is -1 from matching an unset selection.
            if (selectedPosition != -1 && selectedPosition == getAdapterPosition()) {
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cyan_100));
            } else {
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }

    /**
     * Read by MyViewHolder.bind; -1 means no card is highlighted.
     */
    private int selectedPosition = -1;

    /**
     * No redraw is triggered here; the highlight moves only when the affected rows are rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_related_video;
    }
}
