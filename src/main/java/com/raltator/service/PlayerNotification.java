/*
 * Builds and posts the ongoing media-control notification for a track. showNotification only
 * starts an ArtLoadTask, which fetches the track's cover through Glide off the main thread and
 * then, back on the main thread, calls postNotification with the bitmap or null. postNotification
 * fills a small and a large RemoteViews through the same bindViews, so both layouts must carry the
 * same view ids. Button taps are broadcast PendingIntents carrying the action strings
 * MusicPlayerService handles, and the static id makes each post replace the previous notification.
 */
package com.raltator.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.ixranex.playtube.player.R;
import com.raltator.activity.MainActivityPlay;
import com.raltator.entity.MediaItem;

public class PlayerNotification {
    /**
     * Static and never reassigned, so every instance posts to and cancels the same notification
     * slot.
     */
    private static int notificationId = 1;

    private Context context;
    private NotificationManager notificationManager;

    public PlayerNotification(Context context) {
        // The application context is kept because it is used later from the artwork task, after
        // the caller may be gone.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(boolean isPlaying, MediaItem track) {
        new ArtLoadTask(track, isPlaying).execute();
    }

    private void postNotification(MediaItem track,
                                  boolean isPlaying,
                                  Bitmap bitmap) {

        // On Android 8 and later the notification is shown only if a channel with this id exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channelId1")
                .setSmallIcon(R.drawable.ic_notification_app_logo);

        Intent intent = new Intent(context, MainActivityPlay.class);
        // With these flags, tapping reuses an existing MainActivityPlay, clearing activities above
        // it, instead of launching another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        builder.setContentIntent(PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setCustomContentView(createSmallView(track, isPlaying, bitmap));
        builder.setCustomBigContentView(createLargeView(track, isPlaying, bitmap));

        Notification notification = builder.build();
        // The ongoing flag stops the user from swiping it away; it goes only through cancel calls.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(notificationId, notification);
    }

    private RemoteViews createSmallView(MediaItem track,
                                        boolean isPlaying,
                                        Bitmap bitmap) {

        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.layout_notification_music_controller_small);
        bindViews(view, track, isPlaying, bitmap);
        return view;
    }

    private RemoteViews createLargeView(MediaItem track,
                                        boolean isPlaying,
                                        Bitmap bitmap) {

        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.layout_notification_music_controller_large);
        bindViews(view, track, isPlaying, bitmap);
        return view;
    }

    private void bindViews(RemoteViews view,
                           MediaItem track,
                           boolean isPlaying,
                           Bitmap bitmap) {

        PendingIntent playActionPendingIntent;

        // Each button has its own request code; play and pause share 4 but differ in action, so
        // they still yield separate PendingIntents, and FLAG_UPDATE_CURRENT reuses them across
        // redraws.
        PendingIntent backActionPendingIntent = createActionIntent(
                2,
                "ACTION_MEDIA_PLAYER_BACK"
        );

        PendingIntent nextActionPendingIntent = createActionIntent(
                3,
                "ACTION_MEDIA_PLAYER_NEXT"
        );

        PendingIntent closeActionPendingIntent = createActionIntent(
                5,
                "ACTION_STOP_SERVICE"
        );

        view.setTextViewText(R.id.tvName, track.getTitle());
        view.setTextViewText(R.id.artistName, track.getUploaderName());

        // The button offers the opposite of the current state: while playing it shows the pause
        // icon and sends the pause action.
        if (isPlaying) {
            playActionPendingIntent = createActionIntent(
                    4,
                    "ACTION_MEDIA_PLAYER_PAUSE");
            view.setImageViewResource(R.id.playPauseImage, R.drawable.ic_action_pause);
        } else {
            playActionPendingIntent = createActionIntent(
                    4,
                    "ACTION_MEDIA_PLAYER_PLAY");
            view.setImageViewResource(R.id.playPauseImage, R.drawable.ic_action_play);
        }

        view.setOnClickPendingIntent(R.id.backBtn, backActionPendingIntent);
        view.setOnClickPendingIntent(R.id.nextBtn, nextActionPendingIntent);
        view.setOnClickPendingIntent(R.id.playPauseBtn, playActionPendingIntent);
        view.setOnClickPendingIntent(R.id.closeBtn, closeActionPendingIntent);

        // A failed or empty artwork load arrives here as null and falls back to the default
        // background.
        if (bitmap != null) {
            view.setImageViewBitmap(R.id.ivNotifyImage, bitmap);
        } else {
            view.setImageViewResource(R.id.ivNotifyImage, R.drawable.image_loader_default_bg);
        }
    }

    private PendingIntent createActionIntent(int requestCode, String action) {
        return PendingIntent.getBroadcast(
                context,
                requestCode,
                new Intent(action),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void cancelNotification() {
        // Cancels only this class's id, unlike the cancelAll used on the relayed stop.
        notificationManager.cancel(notificationId);
    }

    private class ArtLoadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Track and play state are captured when the task is created, so the posted notification
         * reflects that call, not later changes.
         */
        private MediaItem track;
        private boolean playing;

        ArtLoadTask(MediaItem track, boolean isPlaying) {
            this.track = track;
            this.playing = isPlaying;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            return loadArtwork(strings);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onArtworkLoaded(bitmap);
        }

        protected Bitmap loadArtwork(String... params) {
            String artworkUrl = track.getCoverUrl();

            Bitmap artwork = null;
            try {
                // submit(100, 100).get() blocks until Glide has decoded a bitmap sized for 100 by
                // 100, which is why it runs in doInBackground; any failure leaves artwork null.
                artwork = Glide.with(context)
                        .asBitmap()
                        .load(artworkUrl)
                        .submit(100, 100)
                        .get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return artwork;
        }

        protected void onArtworkLoaded(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread via onPostExecute, so the notification is posted from there.
            postNotification(track, playing, bitmap);
        }

    }
}
