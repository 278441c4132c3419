/*
 * Connects a HistoryAdapter.MyViewHolder to its row views. The constructor finds each child by id
 * and assigns it to the holder, including the popup button, which also gets a listener that calls
 * showPopupMenu. unbind clears every field and detaches that listener, and it throws if the
 * binding was already cleared.
 */
package com.raltator.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class HistoryAdapter$MyViewHolder_ViewBinding
  implements Unbinder
{
  private HistoryAdapter.MyViewHolder target;
  /**
   * Kept apart from target.popupButton so that unbind can still detach the listener after the
   * holder's own field has been cleared.
   */
  private View popupButtonView;
  
  public HistoryAdapter$MyViewHolder_ViewBinding(final HistoryAdapter.MyViewHolder target, View source)
  {
    this.target = target;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.textView, "field 'title'", TextView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", TextView.class);
    // The text id video_dutation_text and the container id video_duration belong to two separate
    // views, and bind shows or hides the container.
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.video_dutation_text, "field 'durationTextView'", TextView.class);
    // findRequiredView returns a plain View, which matches the untyped durationLayout field.
    target.durationLayout = Utils.findRequiredView(source, R.id.video_duration, "field 'durationLayout'");
    target.publishDate = Utils.findRequiredViewAsType(source, R.id.publishDate, "field 'publishDate'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'viewCount'", TextView.class);
    source = Utils.findRequiredView(source, R.id.popup_button, "field 'popupButton' and method 'showPopupMenu'");
    target.popupButton = source;
    this.popupButtonView = source;
    // The debouncing listener ignores a tap that arrives before the previous one has been handled,
    // so a quick double tap opens one popup.
    source.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.showPopupMenu();
      }
    });
  }
  
  @Override
  public void unbind()
  {
    HistoryAdapter.MyViewHolder target = this.target;
    // A second unbind throws instead of passing silently, since target became null on the first
    // call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.imageView = null;
    target.title = null;
    target.channelName = null;
    target.durationTextView = null;
    target.durationLayout = null;
    target.publishDate = null;
    target.viewCount = null;
    target.popupButton = null;
    this.popupButtonView.setOnClickListener(null);
    this.popupButtonView = null;
  }
}
