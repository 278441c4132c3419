/*
 * Turns player commands into in-app local broadcasts, one action string per command, so the
 * component that owns playback can act on them without a direct reference. playNext and
 * playPrevious also ask MainActivityPlay to show an interstitial ad when the context is that
 * activity.
 */
package com.raltator.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.raltator.activity.MainActivityPlay;
import com.raltator.entity.PlayingVideoList;

public class PlayerController {
    public static void playPlaylist(Context context, PlayingVideoList playingVideoList) {
        Intent intent = new Intent("ACTION_CONTROLLER_PLAY_PLAYLIST");
        // The receiver reads the list back from KEY_PLAYING_VIDEO_LIST.
        intent.putExtra("KEY_PLAYING_VIDEO_LIST", playingVideoList);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void playInBackground(Context context) {
        Intent intent = new Intent("ACTION_SERVICE_PLAY_BACKGROUND");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void playNext(Context context) {
        Intent intent = new Intent("ACTION_CONTROLLER_NEXT_VIDEO");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // The ad check comes after the broadcast is sent, so the track change is requested whether
        // or not an ad follows.
        if (context instanceof MainActivityPlay) {
            ((MainActivityPlay) context).showInterstitialAdIfDue();
        }
    }

    public static void playPrevious(Context context) {
        Intent intent = new Intent("ACTION_CONTROLLER_PREVIOUS_VIDEO");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Same order as playNext: broadcast first, then the ad check.
        if (context instanceof MainActivityPlay) {
            ((MainActivityPlay) context).showInterstitialAdIfDue();
        }
    }

    public static void shuffle(Context context) {
        Intent intent = new Intent("ACTION_CONTROLLER_SHUFFLE_VIDEO");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
