/*
 * Binds the folder row's image, name and count views to its ViewHolder fields and sends
 * menu-button taps to the holder's onClick through a debouncing listener. unbind reverses this
 * once.
 */
package com.ixranex.exoplayer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class FolderVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FolderVideoAdapter.ViewHolder target;

  private View menuBtnView;

  public FolderVideoAdapter$ViewHolder_ViewBinding(FolderVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from item_folder_video or has the wrong view
    // type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.folderName = Utils.findRequiredViewAsType(source, R.id.folderName, "field 'folderName'", TextView.class);
    target.videoNumber = Utils.findRequiredViewAsType(source, R.id.videoNumber, "field 'videoNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'onClick'");
    // Kept so unbind can remove the listener.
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
    FolderVideoAdapter.ViewHolder target = this.target;
    // The first unbind nulls target, so a repeated call throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.folderName = null;
    target.videoNumber = null;

    // Without this, the button's listener would keep a reference to the unbound holder.
    menuBtnView.setOnClickListener(null);
    menuBtnView = null;
  }
}
