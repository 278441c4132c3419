package com.astech.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astech.base.adapter.BaseRecyclerAdapter;

/**
 * Pages a list: it shows the rows of the wrapped adapter, and when the user scrolls down to the
 * last row while more pages may follow, it appends a loading row (the given layout) and asks the
 * listener for the next page. The page's receiver then calls {@link #removeLoadingItem()}, adds the
 * page to the wrapped adapter and says whether more may follow ({@link #enableLoadMore()}) or not
 * ({@link #disableLoadMore()}).
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Runs on the main thread, posted after a scroll, with the loading row already added.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * View type of the loading row; the wrapped adapter's rows keep their own types.
     */
    private static final int TYPE_LOADING = Integer.MAX_VALUE;

    private final RecyclerView recyclerView;
    private final BaseRecyclerAdapter<?> adapter;
    private final int loadingLayoutId;
    private final OnLoadMoreListener listener;

    /**
     * False once no more pages are to be asked for.
     */
    private boolean moreEnabled = true;
    /**
     * True from asking for a page until its loading row is removed.
     */
    private boolean loading;

    /**
     * Set this adapter on the list, not the wrapped one, since it reports the wrapped adapter's
     * changes as its own.
     */
    public LoadMoreAdapter(RecyclerView recyclerView, BaseRecyclerAdapter<?> adapter, int loadingLayoutId,
                           OnLoadMoreListener listener) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.loadingLayoutId = loadingLayoutId;
        this.listener = listener;

        // Changes of the wrapped adapter are changes of the same positions here, since the loading
        // row is always the last one.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // An adapter can report only single-row moves, so a moved range redraws
                // everything.
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition, toPosition);
                } else {
                    notifyDataSetChanged();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only a scroll down by the user asks for more; layout passes report dy == 0.
                if (dy > 0 && isLastRowVisible()) {
                    // The rows may not change inside a scroll callback.
                    LoadMoreAdapter.this.recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    });
                }
            }
        });
    }

    /**
     * False for any other layout manager, so paging works only with LinearLayoutManager or
     * subclasses such as GridLayoutManager.
     */
    private boolean isLastRowVisible() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // The count includes a shown loading row; with 20 rows and none loading, last visible 19
        // is the last row.
        return lastVisible != RecyclerView.NO_POSITION && lastVisible >= getItemCount() - 1;
    }

    /**
     * Scrolling posts many calls, so the guards below let only one per page through.
     */
    private void loadMore() {
        // An empty list asks for nothing; its first page must come through setItems or addItems.
        if (!moreEnabled || loading || adapter.getItemCount() == 0) {
            return;
        }
        loading = true;
        // The loading row goes at the wrapped count: with 20 rows it is inserted at position 20.
        notifyItemInserted(adapter.getItemCount());
        listener.onLoadMore();
    }

    /**
     * No more pages are asked for until {@link #enableLoadMore()} or {@link #reset()}.
     */
    public void disableLoadMore() {
        moreEnabled = false;
    }

    /**
     * More pages may follow: reaching the last row asks for the next one.
     */
    public void enableLoadMore() {
        moreEnabled = true;
    }

    /**
     * Removes the loading row, if shown; the next page may then be asked for.
     */
    public void removeLoadingItem() {
        if (loading) {
            loading = false;
            // Still at the wrapped count, so the wrapped rows must match the ones the loading row
            // followed.
            notifyItemRemoved(adapter.getItemCount());
        }
    }

    /**
     * Starts over: the wrapped adapter's items are cleared and paging is enabled again.
     */
    public void reset() {
        // Cleared before clearItems, whose full refresh then counts no loading row.
        loading = false;
        moreEnabled = true;
        adapter.clearItems();
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the wrapped count is the loading row.
        return position < adapter.getItemCount() ? adapter.getItemViewType(position) : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(loadingLayoutId, parent, false);
            // The loading row shows no item, so a plain holder serves.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row is never bound; the raw cast lets the wrapped adapter bind its own
        // holder type.
        if (position < adapter.getItemCount()) {
            ((RecyclerView.Adapter) adapter).onBindViewHolder(holder, position);
        }
    }
}
