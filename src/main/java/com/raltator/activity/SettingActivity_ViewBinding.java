/*
 * Binds SettingActivity to its layout. The constructor assigns the two folder labels and the
 * toolbar to the activity's fields and attaches debounced click listeners that call the activity's
 * change-folder methods. unbind may be called once; it clears those fields and listeners.
 */
package com.raltator.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Held only so unbind can detach their listeners; the activity has no fields for these two
   * buttons.
   */
  private View changeVideoFolderBtnView;

  private View changeMusicFolderView;

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    View view;
    target.downloadVideoFolderTextView = Utils.findRequiredViewAsType(source, R.id.downloadVideoFolderTextView, "field 'downloadVideoFolderTextView'", TextView.class);
    // The layout id downloadMusicFolderTextView fills the field named downloadMP3FolderTextView.
    target.downloadMP3FolderTextView = Utils.findRequiredViewAsType(source, R.id.downloadMusicFolderTextView, "field 'downloadMP3FolderTextView'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.changeVideoFolderBtn, "method 'onClickChangeVideoDownloadFolder'");
    changeVideoFolderBtnView = view;
    // A debounced listener drops a repeated click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChangeVideoDownloadFolder();
      }
    });
    view = Utils.findRequiredView(source, R.id.changeMusicFolder, "method 'onClickChangeMusicDownloadFolder'");
    changeMusicFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChangeMusicDownloadFolder();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // target doubles as the already-unbound flag, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downloadVideoFolderTextView = null;
    target.downloadMP3FolderTextView = null;
    target.toolbar = null;

    // Removing the listeners drops their reference to the activity through target.
    changeVideoFolderBtnView.setOnClickListener(null);
    changeVideoFolderBtnView = null;
    changeMusicFolderView.setOnClickListener(null);
    changeMusicFolderView = null;
  }
}
