/*
 * Connects a related-video row holder to its four views: title, thumbnail, publisher and duration.
 * Each is found by id in the source view, checked for type and stored in the holder. unbind clears
 * them once and throws if called again. No click handling is wired here, because the holder sets
 * its own row click.
 */
package com.raltator.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class RelatedVideoAdapter$MyViewHolder_ViewBinding implements Unbinder {

    /**
     * Nulled by unbind, which is how a repeated unbind is detected.
     */
    private RelatedVideoAdapter.MyViewHolder target;

    public RelatedVideoAdapter$MyViewHolder_ViewBinding(final RelatedVideoAdapter.MyViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.publisher = Utils.findRequiredViewAsType(source, R.id.publisher, "field 'publisher'", TextView.class);
        target.durationTextView = Utils.findRequiredViewAsType(source, R.id.video_dutation_text, "field 'durationTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        RelatedVideoAdapter.MyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.imageView = null;
        target.publisher = null;
        target.durationTextView = null;
    }
}
