/*
 * Binds MainLocalVideoFragment's bottomBar field from the inflated view. unbind() nulls the field
 * and clears target, so a second call throws.
 */
package com.ixranex.exoplayer.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;
import com.roughike.bottombar.BottomBar;

public class MainLocalVideoFragment_ViewBinding implements Unbinder {
  private MainLocalVideoFragment target;

  public MainLocalVideoFragment_ViewBinding(MainLocalVideoFragment target, View source) {
    this.target = target;

    // Throws at bind time if the layout has no BottomBar under R.id.bottomBar.
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", BottomBar.class);
  }

  @Override
  public void unbind() {
    MainLocalVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomBar = null;
  }
}
