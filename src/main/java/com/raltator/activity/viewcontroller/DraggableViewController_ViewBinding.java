/*
 * Binds DraggableViewController's draggable panel, pager and tab layout fields from a source view;
 * unbind, allowed once, sets them back to null.
 */
package com.raltator.activity.viewcontroller;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;
import com.raltator.customView.DraggableView;

public class DraggableViewController_ViewBinding implements Unbinder {
  private DraggableViewController target;

  public DraggableViewController_ViewBinding(DraggableViewController target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if its id is missing from the source view.
    target.draggableView = Utils.findRequiredViewAsType(source, R.id.draggable_view, "field 'draggableView'", DraggableView.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    DraggableViewController target = this.target;
    // target is nulled right after this check, so a second unbind becomes an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draggableView = null;
    target.mPager = null;
    target.tabLayout = null;
  }
}
