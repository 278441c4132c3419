/*
 * Binds the detail-folder video row's views to its ViewHolder fields and routes menu-button taps
 * to the holder's onClick through a debouncing listener. unbind undoes this once, clearing the
 * fields and the click listener.
 */
package com.ixranex.exoplayer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class DetailFolderVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DetailFolderVideoAdapter.ViewHolder target;

  private View menuBtnView;

  public DetailFolderVideoAdapter$ViewHolder_ViewBinding(DetailFolderVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the row layout or the view has a different
    // type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.videoDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDuration'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.textView, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'onClick'");
    // Kept so unbind can detach the click listener later.
    menuBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DetailFolderVideoAdapter.ViewHolder target = this.target;
    // target is nulled below, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.videoDuration = null;
    target.title = null;

    // Detaching the listener stops it from holding the old holder after unbind.
    menuBtnView.setOnClickListener(null);
    menuBtnView = null;
  }
}
