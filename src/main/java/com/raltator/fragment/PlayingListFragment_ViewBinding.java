/*
 * Binds the fragment's RecyclerView field from the inflated layout and clears it in unbind(),
 * which throws on a second call because the stored target is nulled first.
 */
package com.raltator.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class PlayingListFragment_ViewBinding implements Unbinder {
  private PlayingListFragment target;

  public PlayingListFragment_ViewBinding(PlayingListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlayingListFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
  }
}
