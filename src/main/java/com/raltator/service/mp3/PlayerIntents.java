/*
 * Wraps the service's commands in intents: startPlayback starts MusicPlayerService with the queue
 * as a serializable extra, and the other methods send LocalBroadcastManager actions that its
 * controlReceiver matches by the same strings.
 */
package com.raltator.service.mp3;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.raltator.entity.PlaybackQueue;
import com.raltator.service.mp3.event.ServiceReadyEvent;

/**
 * Static helpers that start the service or send it control actions over LocalBroadcastManager.
 */
public class PlayerIntents {

    public static void startPlayback(Context context, PlaybackQueue trackList) {
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.putExtra("KEY_LIST_PLAYING_TRACK_LIST", trackList);
        intent.setAction("ACTION_SERVICE_GET_TRACKLIST");
        context.startService(intent);
        // The ready event is posted right after startService returns, which is before the service
        // has run onStartCommand, since startService only queues the start.
        postServiceReady();
    }

    public static void seekTo(Context context, int progress) {
        Intent intent = new Intent("ACTION_MEDIA_PLAYER_SEEK_TO_POSITION");
        // The service ignores negative values, its default when the extra is missing.
        intent.putExtra("KEY_SEEK_TO", progress);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void pause(Context context) {
        Intent intent = new Intent("ACTION_MEDIA_PLAYER_PAUSE");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void play(Context context) {
        Intent intent = new Intent("ACTION_MEDIA_PLAYER_PLAY");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void playNext(Context context) {
        Intent intent = new Intent("ACTION_MEDIA_PLAYER_NEXT");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void playPrevious(Context context) {
        Intent intent = new Intent("ACTION_MEDIA_PLAYER_BACK");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Stop reaches the service only over LocalBroadcastManager; unlike the relay receiver's stop
     * path, nothing here cancels other notifications.
     */
    public static void stop(Context context) {
        Intent intent = new Intent("ACTION_STOP_SERVICE");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void postServiceReady() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ServiceReadyEvent(true));
    }

    public static void requestAllData(Context context) {
        // The service answers with track list, progress and state events on the EventBus.
        Intent intent = new Intent("ACTION_REQUEST_ALL_PLAYER_DATA");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
