/*
 * Connects a suggestion row holder to its views. The text view is found by id and type and stored
 * in the holder. The fill-text button, held only here, forwards taps through a debouncing listener
 * to onClickFillTextBtn. unbind clears the field and the listener once and throws if called again.
 */
package com.raltator.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixranex.playtube.player.R;

public class SuggestionAdapter$ViewHolder_ViewBinding implements Unbinder {

    private SuggestionAdapter.ViewHolder target;

    /**
     * The only reference to the fill button, held so unbind can remove its click listener.
     */
    private View fillTextBtnView;

    public SuggestionAdapter$ViewHolder_ViewBinding(final SuggestionAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fillTextBtn, "method 'onClickFillTextBtn'");
        fillTextBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFillTextBtn();
            }
        });
    }

    @Override
    public void unbind() {
        SuggestionAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;

        fillTextBtnView.setOnClickListener(null);
        fillTextBtnView = null;
    }
}
