/*
 * Binds a TopVideoFragment's progress bar, swipe container, video list and no-result text from its
 * inflated layout, each looked up by id as a required view of the expected type; unbind later
 * nulls all four fields.
 */
package com.raltator.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class TopVideoFragment_ViewBinding implements Unbinder {
    private TopVideoFragment target;

    public TopVideoFragment_ViewBinding(TopVideoFragment target, View source) {
        // Stored for unbind, which needs the fragment in order to clear its fields.
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.noResultText = Utils.findRequiredViewAsType(source, R.id.no_result_text, "field 'noResultText'", TextView.class);
    }

    @Override
    public void unbind() {
        TopVideoFragment target = this.target;
        // The target is nulled on the first unbind, so any later call throws rather than clearing
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.progressBar = null;
        target.swipeLayout = null;
        target.recyclerView = null;
        target.noResultText = null;
    }
}
