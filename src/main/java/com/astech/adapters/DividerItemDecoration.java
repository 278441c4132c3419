package com.astech.adapters;

import android.content.Context;

/**
 * Draws the theme's list divider between the rows of a vertical list.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        // Fixed to vertical, so the dividers run across the list between stacked rows.
        super(context, VERTICAL);
    }
}
