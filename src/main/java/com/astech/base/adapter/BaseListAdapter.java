package com.astech.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ListView adapter over a list of items: each row is inflated once from the given layout and
 * keeps a {@link ViewHolder}, which binds the row's views and then each item shown in it.
 */
public abstract class BaseListAdapter<T> extends ArrayAdapter<T> {

    /**
     * The views of one row.
     */
    public interface ViewHolder {
        /**
         * Called once, with the newly inflated row.
         */
        void bindView(View view);

        /**
         * Shows the item at the given position.
         */
        void bindItem(int position);
    }

    protected Activity activity;
    private final int layoutId;

    /**
     * The adapter shows the given list itself, so changes to it appear after notifyDataSetChanged.
     */
    public BaseListAdapter(Activity activity, int layoutId, List<T> items) {
        super(activity, layoutId, items);
        this.activity = activity;
        this.layoutId = layoutId;
    }

    protected abstract ViewHolder createViewHolder();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A recycled row keeps its holder as its tag, so bindView runs once per inflated row.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(layoutId, parent, false);
            // One holder per row, so createViewHolder must return a new one each time.
            holder = createViewHolder();
            holder.bindView(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Runs for new and recycled rows alike, so bindItem must set every view it may have
        // changed before.
        holder.bindItem(position);
        return view;
    }
}
