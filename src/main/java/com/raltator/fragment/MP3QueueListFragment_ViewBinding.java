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

public class MP3QueueListFragment_ViewBinding implements Unbinder {
  private MP3QueueListFragment target;

  public MP3QueueListFragment_ViewBinding(MP3QueueListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MP3QueueListFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
  }
}
