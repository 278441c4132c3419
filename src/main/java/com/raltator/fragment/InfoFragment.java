/*
 * Shows the details of the video that is playing and lets the user share it. A local broadcast
 * with action ACTION_CONTROLLER_PLAY_PLAYLIST carries a serialized PlayingVideoList; its current
 * video is stored, and bindVideoInfo copies title, channel, description, counts and publish date
 * into the bound views, then scrolls back to the top. Until the first such broadcast currentVideo
 * stays null, so no details are filled in and the share button does nothing. Sharing sends a
 * plain-text intent whose text is a watch link built from the video id.
 */
package com.raltator.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.astech.base.fragment.BaseFragment;
import com.ixranex.playtube.player.R;
import com.raltator.entity.VideoItem;
import com.raltator.entity.PlayingVideoList;
import com.raltator.video.VideoCategories;

public class InfoFragment extends BaseFragment {

    @BindView(R.id.video_title)
    TextView mTitleText;
    @BindView(R.id.video_description)
    TextView mDescriptionText;
    @BindView(R.id.publishDate)
    TextView mPublishDate;
    @BindView(R.id.video_view_count)
    TextView mViewCountText;
    @BindView(R.id.video_like_count)
    TextView mLikeCountText;
    @BindView(R.id.video_dislike_count)
    TextView mDislikeCountText;
    @BindView(R.id.channelName)
    TextView mChannelName;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;


    /**
     * Set only by the receiver; both bindVideoInfo and onShareClick check it for null.
     */
    private VideoItem currentVideo;

    Unbinder unbinder;

    private BroadcastReceiver infoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_CONTROLLER_PLAY_PLAYLIST".equals(intent.getAction())) {
                // Only the list's current video is kept; the rest of the list is not used here.
                PlayingVideoList list = (PlayingVideoList) intent.getSerializableExtra("KEY_PLAYING_VIDEO_LIST");
                currentVideo = list.getCurrentVideo();
                bindVideoInfo();
            }
        }
    };

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupViews();

        return view;
    }

    /**
     * The receiver is registered when the view is created and unregistered in onDestroyView(), so
     * its lifetime follows the view.
     */
    protected void setupViews() {
        registerReceiver();
    }

    public void bindVideoInfo() {
        if (currentVideo != null) {
            mTitleText.setText(currentVideo.getTitle());
            // getUploader, getVideoDescription and getPublishDate return the values stored in
            // durationText, description and subtitle.
            mChannelName.setText(currentVideo.getUploader());
            mDescriptionText.setText(currentVideo.getVideoDescription());
            mViewCountText.setText(VideoCategories.NUMBER_FORMAT.format(currentVideo.getViewCount()));
            mLikeCountText.setText(VideoCategories.NUMBER_FORMAT.format(currentVideo.getLikeCount()));
            mDislikeCountText.setText(VideoCategories.NUMBER_FORMAT.format(currentVideo.getDislikeCount()));
            mPublishDate.setText(currentVideo.getPublishDate());
            // Scrolling to the top after each new video keeps the previous video's scroll offset
            // from carrying over.
            mScrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CONTROLLER_PLAY_PLAYLIST");
        LocalBroadcastManager.getInstance(context).registerReceiver(infoReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbinding means no later broadcast can reach bindVideoInfo once the
        // views are cleared.
        if (infoReceiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(infoReceiver);

        unbinder.unbind();
    }

    @OnClick(R.id.shareBtn)
    public void onShareClick() {
        if (currentVideo != null) {
            // ACTION_SEND with type text/plain lets any app that accepts shared text take it; the
            // subject carries the title, and the text a link built from the video id.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Watch \"" + currentVideo.getTitle() + "\" on YouTube");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.youtube.com/watch?v=" + currentVideo.getVideoId());
            shareIntent.setType("text/plain");

            getActivity().startActivity(shareIntent);
        }
    }
}
