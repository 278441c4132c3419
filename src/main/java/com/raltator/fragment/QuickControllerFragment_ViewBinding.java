/*
 * Connects a QuickControllerFragment to its inflated layout. The constructor looks up each
 * required view by id and stores the typed ones in the fragment's fields. It also attaches
 * debounced click listeners to three views, all forwarding to the fragment's onViewClicked. The
 * clicked views are kept here as well, so that unbind, which may run only once per binding, can
 * both clear the fragment's fields and detach every listener.
 */
package com.raltator.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;
import com.ohoussein.playpause.PlayPauseView;

public class QuickControllerFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private QuickControllerFragment target;

    /**
     * Held only so unbind can remove the click listener; the close button and root layout have no
     * field on the fragment, so these are the only references to them.
     */
    private View quickPlayPauseView;
    private View closeBtnView;
    private View rootLayoutView;

    public QuickControllerFragment_ViewBinding(final QuickControllerFragment target, View source) {
        this.target = target;

        target.timeProgressBar = Utils.findRequiredViewAsType(source, R.id.timeProgressBar, "field 'timeProgressBar'", ProgressBar.class);
        target.mediaThumbImage = Utils.findRequiredViewAsType(source, R.id.mediaThumbImage, "field 'mediaThumbImage'", ImageView.class);
        target.songName = Utils.findRequiredViewAsType(source, R.id.songName, "field 'songName'", TextView.class);
        View view;
        // Looked up untyped first because the same view serves both as a field and as a click
        // target; castView then checks that it is a PlayPauseView.
        view = Utils.findRequiredView(source, R.id.quickPlayPauseBtn, "field 'quickPlayPauseBtn' and method 'onViewClicked'");
        target.quickPlayPauseBtn = Utils.castView(view, R.id.quickPlayPauseBtn, "field 'quickPlayPauseBtn'", PlayPauseView.class);
        quickPlayPauseView = view;
        // All three listeners pass the clicked view itself, so the fragment can tell them apart by
        // the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.currentTime = Utils.findRequiredViewAsType(source, R.id.currentTime, "field 'currentTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onViewClicked'");
        closeBtnView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                });
        view = Utils.findRequiredView(source, R.id.rootView, "method 'onViewClicked'");
        rootLayoutView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                });
    }

    @Override
    public void unbind() {
        QuickControllerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.timeProgressBar = null;
        target.mediaThumbImage = null;
        target.songName = null;
        target.quickPlayPauseBtn = null;
        target.currentTime = null;

        quickPlayPauseView.setOnClickListener(null);
        quickPlayPauseView = null;
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
        rootLayoutView.setOnClickListener(null);
        rootLayoutView = null;
    }
}
