/*
 * Binds FolderVideoFragment's six view fields by id when ButterKnife.bind runs. unbind() nulls all
 * six, so the fragment holds no views after onDestroyView.
 */
package com.ixranex.exoplayer.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class FolderVideoFragment_ViewBinding implements Unbinder {
  private FolderVideoFragment target;

  public FolderVideoFragment_ViewBinding(FolderVideoFragment target, View source) {
    // target is kept only so unbind() can reach the fragment; a null target marks that the
    // bindings are already cleared.
    this.target = target;

    // Each lookup throws when the layout lacks the id or the view has another type, so a layout
    // change that drops one of these six views fails at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noResultText = Utils.findRequiredViewAsType(source, R.id.no_result_text, "field 'noResultText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FolderVideoFragment target = this.target;
    // A repeated unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.noResultText = null;
    target.progressBar = null;
    target.bannerView = null;
  }
}
