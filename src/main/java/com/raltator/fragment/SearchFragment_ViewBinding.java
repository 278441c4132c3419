/*
 * Binds a SearchFragment's search view, progress bar, result list and no-result text by id from
 * its layout, each required and checked against its type. unbind sets those four fields back to
 * null.
 */
package com.raltator.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astech.searchview.SearchView;
import com.ixranex.playtube.player.R;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;

    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        // Kept so that unbind can reach the fragment's fields later.
        this.target = target;

        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.noResultText = Utils.findRequiredViewAsType(source, R.id.no_result_text, "field 'noResultText'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        // A null target means unbind has already run once, so a second call fails instead of
        // clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.searchView = null;
        target.progressBar = null;
        target.recyclerView = null;
        target.noResultText = null;
    }
}
