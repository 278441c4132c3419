/*
 * Fills the four view fields of an MP3QueueListAdapter.ViewHolder from its row by id and clears
 * them again in unbind; no click listeners are attached here.
 */
package com.raltator.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class MP3QueueListAdapter$ViewHolder_ViewBinding
  implements Unbinder
{
  private MP3QueueListAdapter.ViewHolder target;
  
  public MP3QueueListAdapter$ViewHolder_ViewBinding(MP3QueueListAdapter.ViewHolder target, View source)
  {
    // Each lookup throws at once if the id is missing from the row layout, and the quoted text
    // names the field in the error.
    this.target = target;
    target.trackImage = Utils.findRequiredViewAsType(source, R.id.trackImage, "field 'trackImage'", ImageView.class);
    target.songName = Utils.findRequiredViewAsType(source, R.id.songName, "field 'songName'", TextView.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.durationTextView, "field 'durationTextView'", TextView.class);
    target.durationIcon = Utils.findRequiredViewAsType(source, R.id.durationIcon, "field 'durationIcon'", IconicsImageView.class);
  }
  
  @Override
  public void unbind()
  {
    // Calling unbind a second time throws, because target is null after the first call.
    MP3QueueListAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.trackImage = null;
    target.songName = null;
    target.durationTextView = null;
    target.durationIcon = null;
  }
}
