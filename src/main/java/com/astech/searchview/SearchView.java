/*
 * Builds a search bar in code: an input row with clear and search buttons above a suggestion
 * RecyclerView. Each text change toggles the clear button and the list together and forwards the
 * text to the query listener. The keyboard search or Enter key submits the text, while the search
 * button only hides the list and calls its own listener. Every listener is optional and is checked
 * for null when it fires.
 */
package com.astech.searchview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search bar: a query input with clear and search buttons, above a list of suggestions (the
 * adapter set with {@link #setAdapter}). The list shows while the user edits the query and hides
 * once a search is made. Its views are built in code, so it needs no layout of its own.
 */
public class SearchView extends LinearLayout {

    public interface OnSearchClickListener {
        void onSearchClick();
    }

    public interface OnQueryTextListener {
        /**
         * The query was submitted (keyboard search key or {@link #setQuery}).
         */
        boolean onQueryTextSubmit(String query);

        /**
         * The query text changed.
         */
        boolean onQueryTextChange(String newText);
    }

    public interface OnClearClickListener {
        void onClearClick();
    }

    /**
     * Created in setupViews from the constructor, so these are never null once the view exists.
     */
    private EditText inputText;
    private ImageButton clearButton;
    private RecyclerView suggestionList;

    private OnSearchClickListener onSearchClickListener;
    private OnQueryTextListener onQueryTextListener;
    private OnClearClickListener onClearClickListener;

    public SearchView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so views from XML and from code get the same children; attrs
     * reach only LinearLayout.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);

        inputText = new EditText(context);
        inputText.setSingleLine(true);
        inputText.setInputType(InputType.TYPE_CLASS_TEXT);
        inputText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 gives the input all the space the buttons leave, and the buttons
        // keep their natural size.
        bar.addView(inputText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clearButton = createButton(context, android.R.drawable.ic_menu_close_clear_cancel, "Clear");
        // Hidden until the input has text; the text watcher keeps it in step with the input.
        clearButton.setVisibility(GONE);
        bar.addView(clearButton);

        ImageButton searchButton = createButton(context, android.R.drawable.ic_menu_search, "Search");
        bar.addView(searchButton);

        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        suggestionList = new RecyclerView(context);
        suggestionList.setLayoutManager(new LinearLayoutManager(context));
        suggestionList.setBackgroundColor(Color.WHITE);
        // Starts hidden and wraps its content, so it takes no space until text is typed.
        suggestionList.setVisibility(GONE);
        addView(suggestionList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text shows both the clear button and the list, even right after a submit, so
                // typing again reopens the suggestions; empty text hides both.
                boolean empty = TextUtils.isEmpty(s);
                clearButton.setVisibility(empty ? GONE : VISIBLE);
                suggestionList.setVisibility(empty ? GONE : VISIBLE);
                if (onQueryTextListener != null) {
                    // The listener's return value is ignored.
                    onQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter counts only on key-down, so a press and its release do not both submit
                // through this test.
                boolean enterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enterKey) {
                    submitQuery();
                    // Returning true consumes the action, so the editor does not handle it as
                    // well.
                    return true;
                }
                return false;
            }
        });

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the keyboard submit, this path neither calls onQueryTextSubmit nor passes
                // the text; only the search-click listener hears of it.
                suggestionList.setVisibility(GONE);
                if (onSearchClickListener != null) {
                    onSearchClickListener.onSearchClick();
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which hides the clear button and the list
                // and reports an empty change before the clear listener runs.
                inputText.setText("");
                if (onClearClickListener != null) {
                    onClearClickListener.onClearClick();
                }
            }
        });
    }

    private ImageButton createButton(Context context, int iconRes, String description) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(iconRes);
        // A transparent background drops the button's default frame, so only the icon shows.
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setContentDescription(description);
        return button;
    }

    private void submitQuery() {
        // The list is hidden whether or not a query listener is set.
        suggestionList.setVisibility(GONE);
        if (onQueryTextListener != null) {
            onQueryTextListener.onQueryTextSubmit(inputText.getText().toString());
        }
    }

    /**
     * Sets the query and submits it.
     */
    public void setQuery(String query) {
        // setText fires the watcher, which shows the list and reports a change; submitQuery then
        // hides the list and reports the submit, so a listener sees a change followed by a submit.
        setTextInput(query);
        submitQuery();
    }

    /**
     * Puts the text in the input, cursor at its end, without submitting it.
     */
    public void setTextInput(String text) {
        inputText.setText(text);
        // Puts the cursor after the new text; with null text the input is empty and the cursor
        // sits at 0.
        inputText.setSelection(inputText.getText().length());
    }

    public CharSequence getQuery() {
        // Returns the input's live Editable, so later typing changes what the caller holds; call
        // toString to keep a snapshot.
        return inputText.getText();
    }

    public void setHint(CharSequence hint) {
        inputText.setHint(hint);
    }

    /**
     * The adapter of the suggestion list.
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        // The list's visibility still follows the input text, not whether the adapter has any
        // rows.
        suggestionList.setAdapter(adapter);
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.onSearchClickListener = listener;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.onQueryTextListener = listener;
    }

    public void setOnClearClickListener(OnClearClickListener listener) {
        this.onClearClickListener = listener;
    }

    /**
     * Hides the soft keyboard and takes the focus off the input.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
        inputText.clearFocus();
    }
}
