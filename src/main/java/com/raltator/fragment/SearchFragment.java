/*
 * Runs the search screen: a search box with live suggestions above a paged list of videos, all
 * driven by one SearchPresenter. The list first shows the last stored video list, which the
 * presenter's trending videos then replace through showTrending. A submitted query resets paging
 * and goes to the presenter. Each page returned through showSearchResults is appended, cached
 * together with the full list, and decides whether scrolling may load more. Tapping a result plays
 * the whole list from that position, after a one-second wait when an interstitial ad was just
 * shown.
 */
package com.raltator.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.astech.adapters.DividerItemDecoration;
import com.astech.adapters.LoadMoreAdapter;
import com.astech.base.adapter.OnItemClickListener;
import com.astech.base.fragment.BaseFragment;
import com.astech.util.CollectionUtils;
import com.astech.util.NetworkUtil;
import com.astech.searchview.SearchView;
import com.ixranex.playtube.player.R;
import com.raltator.activity.MainActivityPlay;
import com.raltator.adapter.SearchVideoAdapter;
import com.raltator.adapter.SuggestionAdapter;
import com.raltator.entity.VideoItem;
import com.raltator.presenter.SearchPresenter;

import com.raltator.video.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Search fragment.
 */
public class SearchFragment extends BaseFragment implements com.raltator.presenter.SearchView {

    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.no_result_text)
    TextView noResultText;

    Unbinder unbinder;

    /**
     * Created at the end of setupViews, after the search listeners that call it are attached.
     */
    private SearchPresenter presenter;
    private SearchVideoAdapter videoAdapter;
    private SuggestionAdapter suggestionAdapter;
    private LoadMoreAdapter loadMoreAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupViews();
        return rootView;
    }

    /**
     * Sets up the search view, the result list and its paging.
     */
    protected void setupViews() {
        setupSearchView();

        // start with the last stored video list, if any
        final List<VideoItem> videoList =
                CollectionUtils.isNotEmpty(AppPreferences.getLastVideoList())
                        ? AppPreferences.getLastVideoList() : new ArrayList<VideoItem>();

        videoAdapter = new SearchVideoAdapter(activity, videoList,
                new OnItemClickListener<VideoItem>() {
                    @Override
                    public void onItemClick(final int position, VideoItem item) {
                        final MainActivityPlay mainActivity = (MainActivityPlay) getActivity();
                        // The fragment may be detached by the time of the tap, in which case the
                        // click is ignored.
                        if(mainActivity == null) return;

                        // showInterstitialAdIfDue reports whether an ad went up. If so, the
                        // playlist starts 1000 ms later and reads the adapter items at that moment
                        // rather than at tap time.
                        final boolean isInterstitialAdShown = mainActivity.showInterstitialAdIfDue();
                        if(isInterstitialAdShown) {
                            // add delay to start a new playlist
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            mainActivity.playTrackList(videoAdapter.getItems(),
                                                    position);
                                        }
                                    }, 1000);
                        } else {
                            mainActivity.playTrackList(videoAdapter.getItems(), position);
                        }
                    }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity));
        recyclerView.setHasFixedSize(true);

        loadMoreAdapter = new LoadMoreAdapter(recyclerView, videoAdapter, R.layout.item_loading,
                new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.searchVideos();
            }
        });

        recyclerView.setAdapter(loadMoreAdapter);
        // Paging is off at the start; in this class only showSearchResults calls enableLoadMore,
        // and only after a full page.
        loadMoreAdapter.disableLoadMore();

        presenter = new SearchPresenter(this);
        // Trending results arrive through showTrending, which replaces the stored list with
        // setItems rather than appending.
        presenter.loadTrending();
    }

    /**
     * To set up the views of search.
     */
    public void setupSearchView() {
        suggestionAdapter = new SuggestionAdapter(activity, new ArrayList<String>(),
                new SuggestionAdapter.SuggestionClickListener() {
            @Override
                public void onSuggestionSelected(String suggestion) {
                    // onSuggestionSelected fills the text input with the suggestion, whereas
                    // onItemClick below passes it to setQuery instead.
                    searchView.setTextInput(suggestion);
                }

                @Override
                public void onItemClick(int position, String selectedQuery) {
                    searchView.setQuery(selectedQuery);
                }
        });

        searchView.setHint(getString(R.string.hint_search_text));
        searchView.setAdapter(suggestionAdapter);
        searchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
            @Override
            public void onSearchClick() {
                performSearch();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                performSearch();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text clears the shown suggestions and calls cancelSuggestions; any other
                // text calls fetchSuggestions with the full text on each change.
                if (TextUtils.isEmpty(newText)) {
                    suggestionAdapter.clearItems();
                    presenter.cancelSuggestions();
                } else {
                    presenter.fetchSuggestions(newText);
                }
                return true;
            }
        });

        searchView.setOnClearClickListener(new SearchView.OnClearClickListener() {
            @Override
            public void onClearClick() {
                suggestionAdapter.clearItems();
            }
        });
    }

    private void performSearch() {
        // A search runs only for a non-empty query while the network is available; otherwise
        // nothing changes, but the keyboard is still hidden.
        if (!TextUtils.isEmpty(searchView.getQuery())
                && NetworkUtil.isNetworkAvailable(activity)) {
            noResultText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // Paging is reset before the new query goes to the presenter, so the results of the
            // new search start from a fresh load-more state.
            loadMoreAdapter.reset();
            presenter.setQuery(searchView.getQuery().toString());
        }

        searchView.hideKeyboard();
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Show search results.
     */
    @Override
    public void showSearchResults(List<VideoItem> results) {
        loadMoreAdapter.removeLoadingItem();
        videoAdapter.addItems(results);
        progressBar.setVisibility(View.GONE);
        // The whole accumulated list is cached, not just the new page.
        presenter.cacheVideos(videoAdapter.getItems());

        // a full page of 10 results means more may follow
        if (results.size() == 10) {
            loadMoreAdapter.enableLoadMore();
        } else {
            loadMoreAdapter.disableLoadMore();

            if (videoAdapter.getItemCount() == 0) {
                noResultText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Show errors.
     */
    @Override
    public void showError() {
        // Errors hide the spinner and reuse the no-result text.
        progressBar.setVisibility(View.GONE);
        noResultText.setVisibility(View.VISIBLE);
    }

    /**
     * Show suggestions.
     */
    @Override
    public void showSuggestions(List<String> suggestions) {
        suggestionAdapter.setItems(suggestions);
    }

    /**
     * Show trending.
     */
    @Override
    public void showTrending(List<VideoItem> trending) {
        videoAdapter.setItems(trending);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
        // Disposing the presenter here pairs with its creation in setupViews, once per created
        // view.
        presenter.dispose();
    }
}
