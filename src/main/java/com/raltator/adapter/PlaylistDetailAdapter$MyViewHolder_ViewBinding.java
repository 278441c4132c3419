/*
 * Connects a playlist-detail row holder to its views. The constructor fills the title, thumbnail,
 * publisher and duration fields from the source view. It also wires the remove button, for which
 * the holder has no field, to removeVideoClicked through a debouncing listener. unbind clears the
 * four fields and that listener and may run only once.
 */
package com.raltator.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class PlaylistDetailAdapter$MyViewHolder_ViewBinding implements Unbinder {

    private PlaylistDetailAdapter.MyViewHolder target;

    /**
     * The only reference to the remove button, kept so unbind can detach its click listener.
     */
    private View removeBtnView;

    public PlaylistDetailAdapter$MyViewHolder_ViewBinding(final PlaylistDetailAdapter.MyViewHolder target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.publisher = Utils.findRequiredViewAsType(source, R.id.publisher, "field 'publisher'", TextView.class);
        target.durationTextView = Utils.findRequiredViewAsType(source, R.id.video_dutation_text, "field 'durationTextView'", TextView.class);
        // Looked up only for its click, so the view itself is never stored in the holder.
        view = Utils.findRequiredView(source, R.id.removeBtn, "method 'removeVideoClicked'");
        removeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.removeVideoClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PlaylistDetailAdapter.MyViewHolder target = this.target;
        // The first unbind nulled target, so a repeated call fails here instead of clearing the
        // fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.imageView = null;
        target.publisher = null;
        target.durationTextView = null;

        removeBtnView.setOnClickListener(null);
        removeBtnView = null;
    }
}
