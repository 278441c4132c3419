/*
 * Fills the five annotated view fields of MainActivityPlay by looking up each id in the given
 * source view. A missing view, or one of the wrong type, fails at construction with the field's
 * name in the message. unbind sets those fields to null and drops the stored target.
 */
package com.raltator.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class MainActivityPlay_ViewBinding implements Unbinder {
  private MainActivityPlay target;

  public MainActivityPlay_ViewBinding(MainActivityPlay target, View source) {
    this.target = target;

    target.tab = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tab'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.toolBarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolBarTitle'", TextView.class);
    target.quickMediaContainer = Utils.findRequiredViewAsType(source, R.id.quickMediaContainer, "field 'quickMediaContainer'", CardView.class);
  }

  @Override
  public void unbind() {
    MainActivityPlay target = this.target;
    // The first unbind clears the target, so a second call finds it null and throws; each binding
    // can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab = null;
    target.viewPager = null;
    target.mToolbar = null;
    target.toolBarTitle = null;
    target.quickMediaContainer = null;
  }
}
