package com.astech.base.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: each row is inflated from {@link #getLayoutId()} and
 * held by the holder that {@link #createViewHolder(View)} makes.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    protected Activity activity;
    /**
     * The same activity as {@link #activity}; some adapters call it context.
     */
    protected Activity context;

    private List<T> items;

    /**
     * The adapter shows and changes the given list itself (a null list starts an empty one).
     */
    public BaseRecyclerAdapter(Activity activity, List<T> items) {
        this.activity = activity;
        this.context = activity;
        // A given list is used as is, so setItems, addItems and removeItem change the caller's
        // list too.
        this.items = items != null ? items : new ArrayList<T>();
    }

    public abstract BaseViewHolder<T> createViewHolder(View view);

    public abstract int getLayoutId();

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, whatever its view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        // The position must lie within the list, or the list's get throws.
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * The list the adapter shows; changes made to it directly need a notify call.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Shows the given items instead of the current ones (null shows none).
     */
    public void setItems(List<T> newItems) {
        // Passing the adapter's own list skips the clear, which would empty it before copying it
        // back.
        if (newItems != items) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
        }
        // Refreshes even for the same list, so changes made through getItems show.
        notifyDataSetChanged();
    }

    /**
     * Appends the given items after the current ones.
     */
    public void addItems(List<T> moreItems) {
        // Nothing to add sends no notification.
        if (moreItems == null || moreItems.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(moreItems);
        // 20 items plus 10 new ones inserts positions 20 to 29.
        notifyItemRangeInserted(start, moreItems.size());
    }

    public void removeItem(T item) {
        // Only the first item equal to the given one is removed.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
