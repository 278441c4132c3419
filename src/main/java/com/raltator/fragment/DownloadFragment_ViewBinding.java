/*
 * Binds DownloadFragment's views and its settings button: the constructor finds the recycler and
 * banner views in the inflated layout, assigns them to the fragment's fields, and wires the
 * button's click to onClickSettingBtn through a debouncing listener. unbind clears those fields
 * and the click listener and may run only once.
 */
package com.raltator.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class DownloadFragment_ViewBinding implements Unbinder {
  private DownloadFragment target;

  private View settingBtnView;

  public DownloadFragment_ViewBinding(final DownloadFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    // findRequiredView throws if the layout lacks this id; the message names the bound method.
    view = Utils.findRequiredView(source, R.id.settingBtn, "method 'onClickSettingBtn'");
    settingBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSettingBtn();
      }
    });
  }

  @Override
  public void unbind() {
    DownloadFragment target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.bannerView = null;

    settingBtnView.setOnClickListener(null);
    settingBtnView = null;
  }
}
