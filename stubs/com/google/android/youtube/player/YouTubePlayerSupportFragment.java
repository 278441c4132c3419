// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), whose host app
// is not rebuilt here: the player fragment, showing a black panel with the state and id of the
// video in place of the video itself.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A tap on the panel plays or pauses; the corner button (when shown) toggles full screen.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private StandInPlayer player;
    private TextView stateText;
    private TextView fullscreenButton;

    /**
     * Reports a new player to the listener on the main thread. The key is not checked.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final StandInPlayer newPlayer = new StandInPlayer(new Runnable() {
            @Override
            public void run() {
                showState();
            }
        });
        player = newPlayer;
        showState();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // wasRestored is always false here; the real fragment passes true when its player
                // comes back from saved state.
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, newPlayer, false);
            }
        });
    }

    /** The player the last {@link #initialize} made, or null before that. */
    public StandInPlayer getPlayer() {
        return player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.play();
                    }
                }
            }
        });

        stateText = new TextView(inflater.getContext());
        stateText.setTextColor(Color.WHITE);
        stateText.setGravity(Gravity.CENTER);
        root.addView(stateText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        fullscreenButton = new TextView(inflater.getContext());
        fullscreenButton.setTextColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        fullscreenButton.setPadding(pad, pad, pad, pad);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setFullscreen(!player.isFullscreen());
                }
            }
        });
        root.addView(fullscreenButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        showState();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stateText = null;
        fullscreenButton = null;
    }

    private void showState() {
        if (stateText == null) {
            return;
        }
        String id = player != null ? player.getVideoId() : null;
        if (id == null) {
            stateText.setText("");
        } else if (player.isPlaying()) {
            stateText.setText("Playing " + id);
        } else {
            stateText.setText((player.isEnded() ? "Ended " : "Paused ") + id);
        }
        boolean showButton = player != null && id != null && player.isShowFullscreenButton();
        fullscreenButton.setVisibility(showButton ? View.VISIBLE : View.GONE);
        fullscreenButton.setText(player != null && player.isFullscreen() ? "Exit full screen" : "Full screen");
    }
}
