/*
 * Wires an InfoFragment to its inflated layout. The constructor looks up eight views by id, stores
 * them in the fragment's fields, and attaches a debounced click listener to the share button that
 * calls onShareClick. unbind() undoes this and may run only once: it nulls the fields and detaches
 * the listener, and a second call throws because the stored target is cleared first.
 */
package com.raltator.fragment;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class InfoFragment_ViewBinding implements Unbinder {
  private InfoFragment target;

  /**
   * Kept only so unbind() can detach the listener, since the fragment has no field of its own for
   * the share button.
   */
  private View shareButton;

  public InfoFragment_ViewBinding(final InfoFragment target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mTitleText'", TextView.class);
    target.mChannelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'mChannelName'", TextView.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.video_description, "field 'mDescriptionText'", TextView.class);
    target.mViewCountText =Utils.findRequiredViewAsType(source, R.id.video_view_count, "field 'mViewCountText'", TextView.class);
    target.mLikeCountText = Utils.findRequiredViewAsType(source, R.id.video_like_count, "field 'mLikeCountText'", TextView.class);
    target.mDislikeCountText =Utils.findRequiredViewAsType(source, R.id.video_dislike_count, "field 'mDislikeCountText'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mPublishDate = Utils.findRequiredViewAsType(source, R.id.publishDate, "field 'mPublishDate'", TextView.class);
    View view;
    // findRequiredView throws when the id is missing from the layout; the description string names
    // the bound method in that error.
    view = Utils.findRequiredView(source, R.id.shareBtn, "method 'onShareClick'");
    shareButton = view;
    // ButterKnife's debouncing listener drops rapid repeat taps, so onShareClick is not fired
    // several times by one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    InfoFragment target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of nulling
    // fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTitleText = null;
    target.mChannelName = null;
    target.mDescriptionText = null;
    target.mViewCountText = null;
    target.mLikeCountText = null;
    target.mDislikeCountText = null;
    target.mScrollView = null;
    target.mPublishDate = null;

    shareButton.setOnClickListener(null);
    shareButton = null;
  }
}
