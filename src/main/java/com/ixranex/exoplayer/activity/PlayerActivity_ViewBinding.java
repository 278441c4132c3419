/*
 * Connects PlayerActivity's annotated view fields to views found under a source view, and clears
 * them again on unbind. The constructor looks up each id with ButterKnife's findRequiredView
 * helpers, which fail when a view is missing or of the wrong type. The description string names
 * the field in that error. unbind may run only once, because it drops the target before nulling
 * the fields.
 */
package com.ixranex.exoplayer.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixranex.exoplayer.adapter.AutoHideTextView;
import com.ixranex.playtube.player.R;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.mikepenz.iconics.view.IconicsImageView;

public class PlayerActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private PlayerActivity target;

    public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
        this.target = target;

        // shutterView and overlayLayout are plain View fields, so they only need findRequiredView
        // with no type check.
        target.shutterView = Utils.findRequiredView(source, R.id.shutter, "field 'shutterView'");
        target.videoFrame = Utils.findRequiredViewAsType(source, R.id.video_frame, "field 'videoFrame'", AspectRatioFrameLayout.class);
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
        target.playPauseImg = Utils.findRequiredViewAsType(source, R.id.playImg, "field 'playPauseImg'", IconicsImageView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
        target.mCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.currentTimeTv, "field 'mCurrentTimeTv'", TextView.class);
        target.mTotalTimeTv = Utils.findRequiredViewAsType(source, R.id.totalTimeTv, "field 'mTotalTimeTv'", TextView.class);
        target.overlayLayout = Utils.findRequiredView(source, R.id.overlayLayout, "field 'overlayLayout'");
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
        target.title = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'title'", TextView.class);
        target.autoHideTextView = Utils.findRequiredViewAsType(source, R.id.auto_hide_tv, "field 'autoHideTextView'", AutoHideTextView.class);
        target.backgroundPlayImg = Utils.findRequiredViewAsType(source, R.id.backgroundPlayImg, "field 'backgroundPlayImg'", IconicsImageView.class);
        target.fullScreenImg = Utils.findRequiredViewAsType(source, R.id.fullScreenImg, "field 'fullScreenImg'", IconicsImageView.class);
    }

    @Override
    public void unbind() {
        PlayerActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each view reference is dropped so the activity no longer holds its views.
        target.shutterView = null;
        target.videoFrame = null;
        target.surfaceView = null;
        target.playPauseImg = null;
        target.mSeekBar = null;
        target.mCurrentTimeTv = null;
        target.mTotalTimeTv = null;
        target.overlayLayout = null;
        target.root = null;
        target.title = null;
        target.autoHideTextView = null;
        target.backgroundPlayImg = null;
        target.fullScreenImg = null;
    }
}
