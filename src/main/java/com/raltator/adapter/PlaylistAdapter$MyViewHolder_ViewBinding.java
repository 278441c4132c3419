/*
 * Connects a playlist row's holder to its views. The constructor looks up the title, the count
 * text and the popup button in the source view and stores them in the holder's fields. Taps on the
 * button go through a debouncing listener to showPopupMenu, and unbind undoes all of this exactly
 * once.
 */
package com.raltator.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class PlaylistAdapter$MyViewHolder_ViewBinding implements Unbinder {

    private PlaylistAdapter.MyViewHolder target;

    /**
     * A second reference to the button, kept so unbind can still remove its click listener after
     * it has cleared the holder's own field.
     */
    private View popupButtonView;

    public PlaylistAdapter$MyViewHolder_ViewBinding(final PlaylistAdapter.MyViewHolder target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.numberOfVideo = Utils.findRequiredViewAsType(source, R.id.number_of_video, "field 'numberOfVideo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.popup_button, "field 'popupButton' and method 'showPopupMenu'");
        target.popupButton = view;
        popupButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showPopupMenu();
            }
        });
    }

    @Override
    public void unbind() {
        PlaylistAdapter.MyViewHolder target = this.target;
        // The first unbind nulls target, so any later call fails here instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.numberOfVideo = null;
        target.popupButton = null;

        popupButtonView.setOnClickListener(null);
        popupButtonView = null;
    }
}
