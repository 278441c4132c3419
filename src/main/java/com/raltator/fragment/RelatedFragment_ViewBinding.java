/*
 * Binds a RelatedFragment's list, progress bar and swipe-refresh container from its inflated
 * layout by id, and unbind clears those fields again. Each lookup is required and typed, and a
 * second unbind throws because target is already null.
 */
package com.raltator.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class RelatedFragment_ViewBinding implements Unbinder {
    private RelatedFragment target;

    public RelatedFragment_ViewBinding(RelatedFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeLayout'",
                SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        RelatedFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a repeated unbind hits the exception above instead of
        // clearing twice.
        this.target = null;

        target.recyclerView = null;
        target.progressBar = null;
        target.swipeLayout = null;
    }
}
