/*
 * Opens PlayerActivity for one video, packing the title and path into a VideoInfo extra under
 * "KEY_VIDEO"; the result returns to the caller with request code 100.
 */
package com.ixranex.exoplayer.control;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixranex.exoplayer.activity.PlayerActivity;
import com.ixranex.exoplayer.model.VideoInfo;

public class PlayerLauncher {
    public static void launchPlayer(Activity activity, String title, String path) {
        // TextUtils.isEmpty is also true for null, so a null or empty path opens nothing.
        if (!TextUtils.isEmpty(path)) {

            VideoInfo video = new VideoInfo();
            video.setTitle(title);
            video.setPath(path);

            Intent intent = new Intent(activity, PlayerActivity.class);
            intent.putExtra("KEY_VIDEO", video);
            activity.startActivityForResult(intent, 100);
        }
    }
}
