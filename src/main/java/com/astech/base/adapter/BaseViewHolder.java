package com.astech.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Row holder of a {@link BaseRecyclerAdapter}. Its views are bound with Butter Knife when it is
 * created, and the adapter hands it each item to show through {@link #bind}.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Each shown item reaches bind, recycled holders included, so bind must set every view.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        // Runs before the subclass constructor body, so the annotated views are already set there.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Shows the item in this row.
     */
    protected abstract void bind(T item);

    /**
     * False while the row has no place in the adapter (for example while it is being removed), so
     * a click then must not look up its item.
     */
    protected boolean hasValidPosition() {
        return getAdapterPosition() != RecyclerView.NO_POSITION;
    }
}
