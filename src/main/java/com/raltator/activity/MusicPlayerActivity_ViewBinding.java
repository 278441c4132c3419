/*
 * Wires a MusicPlayerActivity to its layout with Butter Knife. The constructor looks up each view
 * by id in the given source view, stores the typed views in the activity's fields, and attaches
 * click listeners that all forward to the activity's single onViewClicked handler. The six
 * clickable views are also kept in this object's own fields so that unbind can detach their
 * listeners later. unbind may run only once; it clears the activity's view fields and removes the
 * listeners.
 */
package com.raltator.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;
import com.mikepenz.iconics.view.IconicsImageView;
import com.ohoussein.playpause.PlayPauseView;
import com.rd.PageIndicatorView;

public class MusicPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks the binding as already cleared.
   */
  private MusicPlayerActivity target;

  /**
   * These click-target references exist only so unbind can remove their listeners; three of them
   * (back, backward, forward) have no matching field in the activity.
   */
  private View playPauseBtnView;

  private View shuffleBtnView;

  private View repeatModeBtnView;

  private View backBtnView;

  private View backwardBtnView;

  private View forwardBtnView;

  public MusicPlayerActivity_ViewBinding(MusicPlayerActivity target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is absent from the
    // source view, so binding fails at once on a layout that lacks any of these ids.
    View view;
    target.trackName = Utils.findRequiredViewAsType(source, R.id.trackName, "field 'trackName'", TextView.class);
    target.artistName = Utils.findRequiredViewAsType(source, R.id.artistName, "field 'artistName'", TextView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'pageIndicatorView'", PageIndicatorView.class);
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.currentTime, "field 'currentTime'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", AppCompatSeekBar.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.totalTime, "field 'totalTime'", TextView.class);
    // Clickable views are first found as plain View so one reference serves both the typed
    // activity field and the listener; the description string names both uses for the error
    // message.
    view = Utils.findRequiredView(source, R.id.playPauseBtn, "field 'playPauseBtn' and method 'onViewClicked'");
    target.playPauseBtn = Utils.castView(view, R.id.playPauseBtn, "field 'playPauseBtn'", PlayPauseView.class);
    playPauseBtnView = view;
    // Every button forwards to the same onViewClicked(v), so that handler has to tell the buttons
    // apart from the view it is passed. The debouncing listener drops a click that arrives before
    // the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.shuffleBtn, "field 'shuffleBtn' and method 'onViewClicked'");
    target.shuffleBtn = Utils.castView(view, R.id.shuffleBtn, "field 'shuffleBtn'", IconicsImageView.class);
    shuffleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.repeatModeBtn, "field 'repeatModeBtn' and method 'onViewClicked'");
    target.repeatModeBtn = Utils.castView(view, R.id.repeatModeBtn, "field 'repeatModeBtn'", IconicsImageView.class);
    repeatModeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back, backward and forward buttons are needed only for their clicks, so no activity
    // field receives them.
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onViewClicked'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.backwardBtn, "method 'onViewClicked'");
    backwardBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.forwardBtn, "method 'onViewClicked'");
    forwardBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MusicPlayerActivity target = this.target;
    // A second call fails here because the first call nulls target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases the views it has held since binding.
    target.trackName = null;
    target.artistName = null;
    target.pager = null;
    target.pageIndicatorView = null;
    target.currentTime = null;
    target.seekBar = null;
    target.totalTime = null;
    target.playPauseBtn = null;
    target.backgroundImageView = null;
    target.rootView = null;
    target.shuffleBtn = null;
    target.repeatModeBtn = null;

    // Removing each listener drops the anonymous listener, which holds the activity through
    // target.
    playPauseBtnView.setOnClickListener(null);
    playPauseBtnView = null;
    shuffleBtnView.setOnClickListener(null);
    shuffleBtnView = null;
    repeatModeBtnView.setOnClickListener(null);
    repeatModeBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    backwardBtnView.setOnClickListener(null);
    backwardBtnView = null;
    forwardBtnView.setOnClickListener(null);
    forwardBtnView = null;
  }
}
