/*
 * Connects a search-result row holder to its views. Six views are found by id and type in the
 * source view and stored in the holder's fields. The menu button, held only here, forwards taps
 * through a debouncing listener to the holder's onClick along with the tapped view. unbind clears
 * the fields and the listener once and throws on a second call.
 */
package com.raltator.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class SearchVideoAdapter$ViewHolder_ViewBinding implements Unbinder {

    private SearchVideoAdapter.ViewHolder target;

    /**
     * The only reference to the menu button, needed so unbind can remove its click listener.
     */
    private View menuBtnView;

    public SearchVideoAdapter$ViewHolder_ViewBinding(final SearchVideoAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        // The title field is bound to the textView id, not to an id named title, so the layout
        // must provide textView.
        target.title = Utils.findRequiredViewAsType(source, R.id.textView, "field 'title'", TextView.class);
        target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", TextView.class);
        target.durationTextView = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'durationTextView'", TextView.class);
        target.publishDate = Utils.findRequiredViewAsType(source, R.id.publishDate, "field 'publishDate'", TextView.class);
        target.viewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'viewCount'", TextView.class);
        // The tapped view is passed on so the holder can anchor its popup menu to the button.
        view = Utils.findRequiredView(source, R.id.menuBtn, "method 'onClick'");
        menuBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SearchVideoAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.title = null;
        target.channelName = null;
        target.durationTextView = null;
        target.publishDate = null;
        target.viewCount = null;

        menuBtnView.setOnClickListener(null);
        menuBtnView = null;
    }
}
