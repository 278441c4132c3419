/*
 * Lists search suggestion strings. A row tap passes the position and text to onItemClick, and the
 * fill button passes only the text to onSuggestionSelected, both on the one listener given to the
 * constructor.
 */
package com.raltator.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.astech.base.adapter.BaseRecyclerAdapter;
import com.astech.base.adapter.BaseViewHolder;
import com.astech.base.adapter.OnItemClickListener;
import com.ixranex.playtube.player.R;

import java.util.List;

public class SuggestionAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Extends the item listener so that a single object handles both row taps and fill-button
     * taps.
     */
    public interface SuggestionClickListener extends OnItemClickListener<String>
    {
        void onSuggestionSelected(String suggestion);
    }

    private SuggestionClickListener listener;

    public SuggestionAdapter(Activity context, List<String> dataSource, SuggestionClickListener listener) {
        super(context, dataSource);
        this.listener = listener;
    }

    @Override
    public BaseViewHolder<String> createViewHolder(View view)
    {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_suggestion;
    }

    public class ViewHolder extends BaseViewHolder
    {
        @BindView(R.id.textView)
        TextView textView;

        public ViewHolder(View view)
        {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap with no valid adapter position is dropped, so getItem never sees a
                    // stale index.
                    if(hasValidPosition())
                        listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                }
            });
        }

        protected void bindText(String text)
        {
            textView.setText(text);
        }

        @Override
        protected void bind(Object o) {
            // Items arrive as Object through the raw holder type and are cast back to String.
            bindText((String) o);
        }

        @OnClick(R.id.fillTextBtn)
        public void onClickFillTextBtn()
        {
            // Uses the same position check as the row tap, but hands over only the suggestion
            // text, without its position.
            if(hasValidPosition())
                listener.onSuggestionSelected(getItem(getAdapterPosition()));
        }
    }
}
