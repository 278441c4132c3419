/*
 * Binds the single large cover image of a SongImageFragment from its layout by id and type, and
 * unbind clears it again; unbind may run only once, because the null-target check throws on a
 * repeat.
 */
package com.raltator.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class SongImageFragment_ViewBinding implements Unbinder {
    private SongImageFragment target;

    public SongImageFragment_ViewBinding(SongImageFragment target, View source) {
        this.target = target;

        target.largeSongImage = Utils.findRequiredViewAsType(source, R.id.largeSongImage, "field 'largeSongImage'",
                RoundedImageView.class);
    }

    @Override
    public void unbind() {
        SongImageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.largeSongImage = null;
    }
}
