/*
 * Binds DetailFolderVideoFragment's four view fields and clears them. The constructor looks up
 * each field's view by id in the inflated view, and unbind() sets every field back to null.
 */
package com.ixranex.exoplayer.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class DetailFolderVideoFragment_ViewBinding implements Unbinder {
  private DetailFolderVideoFragment target;

  public DetailFolderVideoFragment_ViewBinding(DetailFolderVideoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has another type, so
    // binding fails at once instead of leaving a null field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noResultText = Utils.findRequiredViewAsType(source, R.id.no_result_text, "field 'noResultText'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    DetailFolderVideoFragment target = this.target;
    // A second unbind() call ends here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerView = null;
    target.noResultText = null;
    target.toolbar = null;
  }
}
