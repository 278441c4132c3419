/*
 * Binds the fragment's ListView field and routes clicks on the create-playlist view, through a
 * debounced listener, to createPlaylistOnClick. unbind() undoes both and throws on a second call
 * because the stored target is nulled first.
 */
package com.raltator.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class PlaylistFragment_ViewBinding implements Unbinder {
  private PlaylistFragment target;

  /**
   * Held only so unbind() can remove the click listener from this view, since the fragment has no
   * field for it.
   */
  private View createPlaylistView;

  public PlaylistFragment_ViewBinding(final PlaylistFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.create_playlist, "method 'createPlaylistOnClick'");
    createPlaylistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createPlaylistOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    PlaylistFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.listView = null;

    createPlaylistView.setOnClickListener(null);
    createPlaylistView = null;
  }
}
