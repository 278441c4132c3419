/*
 * Fills the five view fields of a PlayingListAdapter.MyViewHolder from its row and clears them in
 * unbind. No listener is attached here, because the holder sets its own row click in its
 * constructor.
 */
package com.raltator.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class PlayingListAdapter$MyViewHolder_ViewBinding
  implements Unbinder
{
  private PlayingListAdapter.MyViewHolder target;
  
  public PlayingListAdapter$MyViewHolder_ViewBinding(PlayingListAdapter.MyViewHolder target, View source)
  {
    this.target = target;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.publisher = Utils.findRequiredViewAsType(source, R.id.publisher, "field 'publisher'", TextView.class);
    // The card is looked up as a CardView because bind changes its background colour.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.video_dutation_text, "field 'durationTextView'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    PlayingListAdapter.MyViewHolder viewHolder = this.target;
    // A second call throws, since target is cleared on the first.
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    viewHolder.title = null;
    viewHolder.imageView = null;
    viewHolder.publisher = null;
    viewHolder.cardView = null;
    viewHolder.durationTextView = null;
  }
}
