/*
 * Connects a DownloadAdapter.ViewHolder to the views of its row. The constructor finds each child
 * view by id, stores it in the matching holder field, and wires the menu button to the holder's
 * onClick. unbind reverses this by clearing the fields and detaching the button listener. Because
 * target is cleared on the first unbind, each binding can be released only once.
 */
package com.raltator.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class DownloadAdapter$ViewHolder_ViewBinding
  implements Unbinder
{
  /**
   * Set by the constructor and cleared by unbind; a null value marks a binding that has already
   * been released.
   */
  private DownloadAdapter.ViewHolder target;
  private View menuButton;
  
  /**
   * Each lookup fails at once if the row layout lacks the id, and the quoted text names the field
   * in the resulting error.
   */
  public DownloadAdapter$ViewHolder_ViewBinding(final DownloadAdapter.ViewHolder target, View source)
  {
    this.target = target;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.videoDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDuration'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.textView, "field 'title'", TextView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", TextView.class);
    target.percentText = Utils.findRequiredViewAsType(source, R.id.percentText, "field 'percentText'", TextView.class);
    target.percentProgressBar = Utils.findRequiredViewAsType(source, R.id.percentProgressBar, "field 'percentProgressBar'", ProgressBar.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.fileSize, "field 'fileSize'", TextView.class);
    target.itemType = Utils.findRequiredViewAsType(source, R.id.itemType, "field 'itemType'", IconicsImageView.class);
    // From here on, source refers to the menu button rather than the row root; every field lookup
    // on the row is already done above this step.
    source = Utils.findRequiredView(source, R.id.menuBtn, "method 'onClick'");
    this.menuButton = source;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a quick double tap calls onClick only once.
    source.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
  }
  
  @Override
  public void unbind()
  {
    DownloadAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.imageView = null;
    target.videoDuration = null;
    target.title = null;
    target.channelName = null;
    target.percentText = null;
    target.percentProgressBar = null;
    target.fileSize = null;
    target.itemType = null;
    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the released holder.
    this.menuButton.setOnClickListener(null);
    this.menuButton = null;
  }
}
