/*
 * Lists the videos of one playlist in a recycler view, each row showing title, thumbnail, uploader
 * and duration. A row tap goes to the listener set through setItemClickListener. The remove button
 * drops the video from the adapter at once, then on a background thread deletes its playlist link
 * and sends a local reload broadcast. The playlist id given to the constructor selects which link
 * is deleted.
 */
package com.raltator.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.astech.base.adapter.BaseRecyclerAdapter;
import com.astech.base.adapter.BaseViewHolder;
import com.astech.base.adapter.OnItemClickListener;
import com.ixranex.playtube.player.R;
import com.raltator.download.DatabaseManager;
import com.raltator.entity.VideoItem;
import com.raltator.entity.VideoPlaylistDao;

import java.util.List;

public class PlaylistDetailAdapter extends BaseRecyclerAdapter<VideoItem> {
    /**
     * Read at tap time, so it can be set or replaced after the holders exist.
     */
    private OnItemClickListener<VideoItem> itemClickListener;

    private long playlistId;

    public PlaylistDetailAdapter(Activity context, long playlistId, List<VideoItem> dataSource) {
        super(context, dataSource);
        this.playlistId = playlistId;
    }

    public void setItemClickListener(OnItemClickListener<VideoItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // Deletes the link between the video and the playlist
    public void removeVideoFromPlaylist(String videoId, long playlistId)
    {
        VideoPlaylistDao dao = DatabaseManager.getInstance(activity).getDaoSession().getVideoPlaylistDao();
        // Both conditions must match, so only this video's link to this playlist goes, and the
        // same video stays in any other playlist.
        dao.queryBuilder()
                .where(VideoPlaylistDao.Properties.videoId.eq(videoId), VideoPlaylistDao.Properties.playlistId.eq(playlistId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    @Override
    public BaseViewHolder<VideoItem> createViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_playlist_detail;
    }

    /**
     * Uses the raw BaseViewHolder type, so bind receives Object and casts it to VideoItem.
     */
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
                    // As in the other adapters, a click on a row that is leaving the list is
                    // ignored, so getItem never gets a bad index.
                    if (hasValidPosition()) {
                        itemClickListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

        protected void bindVideo(VideoItem entry) {
            title.setText(entry.getTitle());
            com.raltator.video.ImageLoader.loadImage(activity, entry.getThumbnailUrl(), imageView);
            publisher.setText(entry.getUploader());
            durationTextView.setText(entry.getDurationText());
        }

        @OnClick(R.id.removeBtn)
        protected void removeVideoClicked() {
            // A second tap while the row is already being removed does nothing.
            if (!hasValidPosition()) {
                return;
            }
            final VideoItem video = getItem(getAdapterPosition());
            // The row leaves the list before the database delete runs, so the screen updates
            // without waiting on it.
            removeItem(video);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    removeVideoFromPlaylist(video.getVideoId(), playlistId);

                    // Sent on the same thread right after the delete, so receivers that reload the
                    // playlist no longer find the link.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_RELOAD_PLAYLIST"));
                }
            }).start();
        }

        @Override
        protected void bind(Object o) {
            // Any item that is not a VideoItem fails this cast.
            bindVideo((VideoItem) o);
        }
    }
}
